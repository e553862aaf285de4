/* Shared part of the Forge and NeoForge ModListWidget stand-ins, written for this project: one selectable row per mod. */
package standin;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class ModListWidgetBase<I, E extends ModListWidgetBase.Row<I>> extends AbstractWidget {
    private static final int ROW_HEIGHT = 20;

    private final List<E> rows;
    private E selected;

    protected ModListWidgetBase(int x, int y, int width, List<E> rows) {
        super(x, y, width, Math.max(1, rows.size()) * ROW_HEIGHT, Component.literal("Mods"));
        this.rows = rows;
    }

    public List<E> children() {
        return rows;
    }

    E selected() {
        return selected;
    }

    void select(E row) {
        selected = row;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        int i = (int) ((mouseY - getY()) / ROW_HEIGHT);
        if (i >= 0 && i < rows.size()) selected = rows.get(i);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        var font = Minecraft.getInstance().font;
        for (int i = 0; i < rows.size(); i++) {
            E row = rows.get(i);
            int top = getY() + i * ROW_HEIGHT;
            if (row == selected) {
                // A light frame around a dark fill marks the selected row.
                g.fill(getX(), top, getX() + width, top + ROW_HEIGHT, 0xFFC0C0C0);
                g.fill(getX() + 1, top + 1, getX() + width - 1, top + ROW_HEIGHT - 1, 0xFF202020);
            }
            g.drawString(font, row.label, getX() + 4, top + (ROW_HEIGHT - font.lineHeight) / 2, 0xFFFFFFFF);
        }
    }

    /** One mod's row: its info and the text shown for it. */
    public static class Row<I> {
        private final I info;
        final String label;

        protected Row(I info, String label) {
            this.info = info;
            this.label = label;
        }

        public I getInfo() {
            return info;
        }
    }
}

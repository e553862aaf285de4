/* Shared part of the Forge and NeoForge ModListScreen stand-ins, written for this project: the mods, Config and Done. */
package standin;

import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class ModListScreenBase<I, E extends ModListWidgetBase.Row<I>> extends Screen {
    private final Screen parent;
    private ModListWidgetBase<I, E> list;

    protected ModListScreenBase(Screen parent) {
        super(Component.literal("Mods"));
        this.parent = parent;
    }

    /** The loader's list widget, listing every loaded mod. */
    protected abstract ModListWidgetBase<I, E> createList(int x, int y, int width);

    /** The given mod's config screen, returning to this screen, if the mod has one. */
    protected abstract Optional<Screen> configScreen(I info);

    @Override
    protected void init() {
        E before = list == null ? null : list.selected();
        list = addRenderableWidget(createList(width / 2 - 100, 32, 200));
        // Keep the selection when the screen is laid out again, e.g. on coming back from a config screen.
        if (before != null) {
            for (E row : list.children()) if (row.getInfo().equals(before.getInfo())) list.select(row);
        }
        addRenderableWidget(Button.builder(Component.literal("Config"), b -> openConfig())
                .bounds(width / 2 - 154, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose())
                .bounds(width / 2 + 4, height - 28, 150, 20).build());
    }

    public void setSelected(E entry) {
        list.select(entry);
    }

    private void openConfig() {
        E selected = list.selected();
        if (selected != null) configScreen(selected.getInfo()).ifPresent(minecraft::setScreen);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(font, title, width / 2, 12, 0xFFFFFFFF);
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}

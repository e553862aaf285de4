/*
 * Stand-in for the game's Screen, written for this project: a titled screen whose widgets are laid out
 * by init at the GUI size, drawn over a dimmed frame with the hovered widget's tooltip, and clicked.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen implements Renderable {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width;
    public int height;
    private final List<GuiEventListener> children = new ArrayList<>();
    private final List<Renderable> renderables = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    protected void rebuildWidgets() {
        children.clear();
        renderables.clear();
        init();
    }

    protected <T extends GuiEventListener & Renderable> T addRenderableWidget(T widget) {
        children.add(widget);
        renderables.add(widget);
        return widget;
    }

    public List<? extends GuiEventListener> children() {
        return children;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xA0101018);
        for (Renderable r : renderables) r.render(g, mouseX, mouseY, partialTick);
        for (GuiEventListener c : children) {
            if (c instanceof AbstractWidget w && w.getTooltip() != null && w.isMouseOver(mouseX, mouseY)) {
                g.renderTooltip(font, w.getTooltip().getMessage(), mouseX, mouseY);
            }
        }
    }

    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // No focus or drag state is set, unlike the game, which focuses the child that takes the
        // click.
        for (GuiEventListener c : List.copyOf(children)) {
            if (c.mouseClicked(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    /** Escape closes the screen. */
    public boolean keyPressed(int keyCode) {
        // Escape closes every screen here; the game asks shouldCloseOnEsc first and also handles
        // focus keys.
        if (keyCode != 256) return false;
        onClose();
        return true;
    }

    public void removed() {
    }

    public void onClose() {
        minecraft.setScreen(null);
    }
}

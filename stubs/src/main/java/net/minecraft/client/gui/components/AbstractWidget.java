/*
 * Stand-in for the game's AbstractWidget, written for this project: a labelled box on a screen that
 * takes clicks inside its bounds and may carry a tooltip.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener, Renderable {
    protected int width;
    protected int height;
    /**
     * Fixed here; the game's widget moves with setX and setY.
     */
    private final int x;
    private final int y;
    private Component message;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    public Tooltip getTooltip() {
        return tooltip;
    }

    public void setTooltip(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Any button counts, with no click sound, unlike the game, which needs an active, visible
        // widget and a left click and plays a sound.
        if (!isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    protected abstract void onClick(double mouseX, double mouseY);

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(x, y, x + width, y + height, 0xFF000000);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, isMouseOver(mouseX, mouseY) ? 0xFF7A7AA8 : 0xFF5A5A5A);
        var font = Minecraft.getInstance().font;
        g.drawCenteredString(font, message, x + width / 2, y + (height - font.lineHeight) / 2, 0xFFFFFFFF);
    }
}

/*
 * Stand-in for the game's AbstractSliderButton, written for this project: a click sets the value from
 * the cursor's place along the bar, then applyValue and updateMessage run.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();

    @Override
    protected void onClick(double mouseX, double mouseY) {
        double old = value;
        value = Math.max(0, Math.min(1, (mouseX - (getX() + 4)) / (width - 8)));
        if (value != old) applyValue();
        updateMessage();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int handle = getX() + (int) (value * (width - 8));
        g.fill(handle, getY(), handle + 8, getY() + height, 0x80FFFFFF);
    }
}

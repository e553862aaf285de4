/* Stand-in for Fabric API's HudRenderCallback, written for this project: drawing on the HUD each frame. */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(all -> (graphics, tickDelta) -> all.forEach(l -> l.onHudRender(graphics, tickDelta)));

    void onHudRender(GuiGraphics graphics, float tickDelta);
}

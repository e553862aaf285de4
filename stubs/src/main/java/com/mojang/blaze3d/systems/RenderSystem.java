/* Stand-in for the game's RenderSystem, written for this project: the plain renderer always blends. */
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() {}

    public static void enableBlend() {
    }
}

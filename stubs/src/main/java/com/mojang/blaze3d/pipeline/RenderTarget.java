/* Stand-in for the game's RenderTarget, written for this project: the image a frame is drawn into. */
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

public final class RenderTarget {
    private BufferedImage image;

    public RenderTarget(int width, int height) {
        image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    }

    public BufferedImage getImage() {
        return image;
    }

    /** Starts the next frame on a clean image of the same size. */
    public BufferedImage clear() {
        image = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        return image;
    }
}

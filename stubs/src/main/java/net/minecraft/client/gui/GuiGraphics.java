/*
 * Stand-in for the game's GuiGraphics, written for this project: a plain renderer that draws fills,
 * sprites and text into an image of the GUI's size, through its pose stack. A sprite is drawn as a
 * plain square in a colour picked from its name, faded by the alpha that setColor sets.
 */
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();
    private float alpha = 1f;

    public GuiGraphics(BufferedImage image) {
        this.image = image;
        this.g = image.createGraphics();
    }

    public int guiWidth() {
        return image.getWidth();
    }

    public int guiHeight() {
        return image.getHeight();
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        fill((float) Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1), color);
    }

    private void fill(float x, float y, float w, float h, int color) {
        Matrix4f m = pose.last().pose();
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setColor(new Color(color, true));
        g.fill(new Rectangle2D.Float(x, y, w, h));
    }

    /** Only the alpha is used: it fades the sprites drawn after it. */
    public void setColor(float red, float green, float blue, float alpha) {
        this.alpha = alpha;
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        String name = sprite.getPath();
        int rgb = name.contains("container") ? 0x2A0E0E : name.contains("poisoned") ? 0x8C9A2E
                : name.contains("withered") ? 0x3C3434 : name.contains("frozen") ? 0x8FD6F2 : 0xD42020;
        if (name.contains("blinking")) rgb = 0xFFE0E0;
        int color = Math.round(alpha * 255) << 24 | rgb;
        if (name.contains("container")) {
            fill((float) x, y, width, height, color);
        } else {
            // The heart sits inside its container's rim; a half heart fills the left half.
            fill(x + 1f, y + 1f, name.contains("half") ? width / 2f - 1 : width - 2f, height - 2f, color);
        }
    }

    public void drawString(Font font, String text, int x, int y, int color) {
        Matrix4f m = pose.last().pose();
        g.setTransform(new AffineTransform(m.m00(), m.m01(), m.m10(), m.m11(), m.m30(), m.m31()));
        g.setFont(font.awt);
        g.setColor(new Color(color, true));
        g.drawString(text, x, y + font.lineHeight - 2);
    }

    public void drawString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text.getString(), x - font.width(text.getString()) / 2, y, color);
    }

    /** A tooltip box beside the cursor. */
    public void renderTooltip(Font font, Component text, int x, int y) {
        int w = font.width(text.getString());
        fill(x + 8, y - 14, x + w + 16, y - 2, 0xF0100010);
        drawString(font, text, x + 12, y - 12, 0xFFFFFFFF);
    }
}

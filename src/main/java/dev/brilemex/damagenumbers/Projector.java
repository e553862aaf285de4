package dev.brilemex.damagenumbers;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Caches the world-to-screen matrix captured during render so the renderer
 * can project combat events encountered during the same frame.
 */
public final class Projector {

    private Projector() {}

    /**
     * Shared scratch objects: project() is not reentrant and must stay on the thread that calls
     * capture().
     */
    private static final Matrix4f MATRIX = new Matrix4f();
    private static final Vector4f POINT = new Vector4f();
    private static Vec3 eye;

    /**
     * Stores the shared matrix for this frame's projections.
     *
     * @param projection the projection matrix captured from the level render.
     * @param view       the view matrix captured from the level render.
     * @param cameraPosition the camera position.
     */
    public static void capture(final Matrix4f projection, final Matrix4f view, final Vec3 cameraPosition) {
        // Projection times view, so view is applied first. project() subtracts the camera position
        // itself, so points reach the view camera-relative.
        MATRIX.set(projection).mul(view);
        eye = cameraPosition;
    }

    /**
     * Projects a world position into GUI coordinates and writes the camera distance.
     *
     * @param client    the current Minecraft client.
     * @param x         the world x coordinate.
     * @param y         the world y coordinate.
     * @param z         the world z coordinate.
     * @param guiWidth  the current GUI width.
     * @param guiHeight the current GUI height.
     * @param out       the destination array for x, y, and distance.
     * @return {@code true} when the point was written to the output array.
     */
    static boolean project(final Minecraft client, final double x, final double y, final double z, final int guiWidth, final int guiHeight, final float[] out) {
        // Nothing projects before the first capture().
        if (eye == null) return false;

        // The subtraction is done in double before the cast, so large world coordinates keep their
        // precision.
        final float dx = (float) (x - eye.x);
        final float dy = (float) (y - eye.y);
        final float dz = (float) (z - eye.z);
        POINT.set(dx, dy, dz, 1.0F);
        MATRIX.transform(POINT);

        // behind or too close to the camera
        if (POINT.w < 0.1F) return false;
        // Maps -1..1 to 0..width, with y flipped because GUI y grows downward; an NDC x of 0 lands
        // at guiWidth / 2.
        out[0] = (POINT.x / POINT.w + 1.0F) * 0.5F * guiWidth;
        out[1] = (1.0F - POINT.y / POINT.w) * 0.5F * guiHeight;
        // Straight-line distance from the eye, not depth along the view axis.
        out[2] = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        return true;
    }
}

/* Stand-in for the game's PoseStack, written for this project: a stack of transforms for drawing. */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose(new Matrix4f()));
    }

    public void pushPose() {
        stack.push(new Pose(new Matrix4f(last().pose())));
    }

    public void popPose() {
        stack.pop();
    }

    public Pose last() {
        return stack.peek();
    }

    public void translate(float x, float y, float z) {
        last().pose().translate(x, y, z);
    }

    public void scale(float x, float y, float z) {
        last().pose().scale(x, y, z);
    }

    public void mulPose(Quaternionf rotation) {
        last().pose().rotate(rotation);
    }

    /**
     * Only the pose matrix; the game's Pose also keeps a normal matrix.
     */
    public record Pose(Matrix4f pose) {
    }
}

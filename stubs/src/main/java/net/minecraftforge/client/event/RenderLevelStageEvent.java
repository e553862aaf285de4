/* Stand-in for Forge's RenderLevelStageEvent, written for this project: posted while the level is drawn, with its pose, projection and camera. */
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    private final PoseStack poseStack;
    private final Matrix4f projectionMatrix;
    private final Camera camera;

    public RenderLevelStageEvent(PoseStack poseStack, Matrix4f projectionMatrix, Camera camera) {
        this.poseStack = poseStack;
        this.projectionMatrix = projectionMatrix;
        this.camera = camera;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public Camera getCamera() {
        return camera;
    }
}

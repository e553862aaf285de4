/* Stand-in for NeoForge's RenderLevelStageEvent, written for this project: posted while the level is drawn, with its view, projection and camera. */
package net.neoforged.neoforge.client.event;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    private final Matrix4f modelViewMatrix;
    private final Matrix4f projectionMatrix;
    private final Camera camera;

    public RenderLevelStageEvent(Matrix4f modelViewMatrix, Matrix4f projectionMatrix, Camera camera) {
        this.modelViewMatrix = modelViewMatrix;
        this.projectionMatrix = projectionMatrix;
        this.camera = camera;
    }

    public Matrix4f getModelViewMatrix() {
        return modelViewMatrix;
    }

    public Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public Camera getCamera() {
        return camera;
    }
}

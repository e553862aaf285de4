/* Stand-in for Fabric API's WorldRenderContext, written for this project: the matrices and camera of a level render. */
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.client.Camera;

import org.joml.Matrix4f;

public record WorldRenderContext(Matrix4f projectionMatrix, Matrix4f positionMatrix, Camera camera) {
}

/*
 * Stand-in for the game's Entity, written for this project: a box in the world with an id, a position,
 * a facing and a plain fall under gravity once it leaves the ground.
 */
package net.minecraft.world.entity;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static int nextId = 1;

    private final int id = nextId++;
    private final String kind;
    private final float width;
    private final float height;
    private final SynchedEntityData entityData = new SynchedEntityData();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean onGround = true;
    private boolean removed;

    public Entity(String kind, float width, float height) {
        this.kind = kind;
        this.width = width;
        this.height = height;
    }

    public int getId() {
        return id;
    }

    /** The kind it was spawned as, such as husk. */
    public String getKind() {
        return kind;
    }

    public float getBbWidth() {
        return width;
    }

    public float getBbHeight() {
        return height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public double getEyeY() {
        return y + height * 0.9;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
        onGround = false;
    }

    public boolean onGround() {
        return onGround;
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isAlive() {
        return !removed;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    /** One game tick: while airborne it moves and falls until it lands on y = 0. */
    public void tick() {
        if (onGround) return;
        y += deltaMovement.y;
        deltaMovement = new Vec3(0, (deltaMovement.y - 0.08) * 0.98, 0);
        if (y <= 0) {
            y = 0;
            deltaMovement = new Vec3(0, 0, 0);
            onGround = true;
        }
    }

    @Override
    public String toString() {
        return kind + " #" + id;
    }
}

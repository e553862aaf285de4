/* Stand-in for the game's ClientboundAnimatePacket, written for this project: an entity id and an animation action. */
package net.minecraft.network.protocol.game;

public final class ClientboundAnimatePacket {
    public static final int CRITICAL_HIT = 4;

    private final int id;
    private final int action;

    public ClientboundAnimatePacket(int id, int action) {
        this.id = id;
        this.action = action;
    }

    public int getId() {
        return id;
    }

    public int getAction() {
        return action;
    }
}

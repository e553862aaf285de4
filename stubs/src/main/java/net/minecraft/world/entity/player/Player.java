/* Stand-in for the game's Player, written for this project: a living entity that jumps and gets messages. */
package net.minecraft.world.entity.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class Player extends LivingEntity {
    private final Abilities abilities = new Abilities();

    public Player() {
        super("player", 0.6f, 1.8f, 20f);
    }

    @Override
    public double getEyeY() {
        return getY() + 1.62;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public void jumpFromGround() {
        setDeltaMovement(new Vec3(0, 0.42, 0));
    }

    /** On the action bar when asked, else in chat. */
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) {
            Minecraft.getInstance().gui.setOverlayMessage(message, false);
        } else {
            Minecraft.getInstance().gui.getChat().addMessage(message);
        }
    }
}

/* Stand-in for the game's ArmorStand, written for this project. */
package net.minecraft.world.entity.decoration;

import net.minecraft.world.entity.LivingEntity;

public class ArmorStand extends LivingEntity {
    public ArmorStand() {
        super("armor_stand", 0.5f, 1.975f, 20f);
    }
}

/* Stand-in for the game's Husk, written for this project. */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public class Husk extends LivingEntity {
    public Husk() {
        super("husk", 0.6f, 1.95f, 20f);
    }
}

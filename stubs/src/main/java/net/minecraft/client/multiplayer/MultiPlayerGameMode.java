/* Stand-in for the game's MultiPlayerGameMode, written for this project: attacks go to the server stand-in, which prints them. */
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    public void attack(Player player, Entity target) {
        System.out.println("[server] attack " + target);
    }
}

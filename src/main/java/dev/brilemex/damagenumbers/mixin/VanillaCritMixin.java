/*
 * Hooks the start of the client's handler for the server's entity animation packet, so an entity
 * shown taking a vanilla critical hit is marked as a crit for the damage numbers.
 */
package dev.brilemex.damagenumbers.mixin;

import dev.brilemex.damagenumbers.DamageNumbers;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.protocol.game.ClientboundAnimatePacket;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks the packet's entity as hit by a crit when the action is the critical-hit animation; every
 * other animation passes untouched, and ci is never cancelled, so the game still plays it.
 */
@Mixin(ClientPacketListener.class)
abstract class VanillaCritMixin {

    @Inject(method = "handleAnimate", at = @At("HEAD"))
    private void brilemex_damagenumbers$handleAnimate(ClientboundAnimatePacket packet, CallbackInfo ci) {
        if (packet.getAction() == ClientboundAnimatePacket.CRITICAL_HIT) {
            DamageNumbers.markCrit(packet.getId());
        }
    }
}

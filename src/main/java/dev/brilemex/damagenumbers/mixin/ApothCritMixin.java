/*
 * Hooks the start of Apotheosis's client crit handler so the entity id it receives is marked as a
 * crit for the damage numbers, except during a demo recording with the semapoth property set.
 */
package dev.brilemex.damagenumbers.mixin;

import dev.brilemex.damagenumbers.DamageNumbers;
import dev.brilemex.damagenumbers.DemoRecorder;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Marks an entity's hit as a crit when Apotheosis's client reports one through
 * {@code AttributesLibClient.apothCrit(id)}. The mixin is @Pseudo, so nothing applies when the
 * mod is absent.
 */
@Pseudo
@Mixin(targets = "dev.shadowsoffire.apothic_attributes.client.AttributesLibClient", remap = false)
abstract class ApothCritMixin {

    /**
     * require = 0 lets loading continue if the method is not found, and since ci is never
     * cancelled the original handler still runs afterwards.
     */
    @Inject(method = "apothCrit(I)V", at = @At("HEAD"), require = 0, remap = false)
    private static void brilemex_damagenumbers$apothCrit(int entityId, CallbackInfo ci) {
        // demo recordings can switch the Apotheosis crit off with a system property
        if (DemoRecorder.enabled() && Boolean.getBoolean("brilemex_damagenumbers.demo.semapoth")) {
            return;
        }
        DamageNumbers.markCrit(entityId);
        // Logged only while a demo is being recorded.
        if (DemoRecorder.enabled()) {
            DamageNumbers.LOG.info("demo: Apotheosis crit on entity {}", entityId);
        }
    }
}

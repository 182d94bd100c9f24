/*
 * Hooks the start of LivingEntity.heal so that, for server players only, the part of the heal that
 * can actually restore health is forwarded to PatchedRecoveryAbility.onPlayerHealed.
 */
package dev.creator.sulfurprime.mixin;

import dev.creator.sulfurprime.entity.ability.PatchedRecoveryAbility;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reports every ServerPlayer heal, capped at the player's missing health, to
 * {@link PatchedRecoveryAbility}.
 */
@Mixin(LivingEntity.class)
public class LivingEntityHealMixin {

    @Inject(method = "heal", at = @At("HEAD"))
    private void sulfurprime$mirrorPlayerHealing(float amount, CallbackInfo ci) {
        if ((Object) this instanceof ServerPlayer player && amount > 0.0F && player.getHealth() > 0.0F) {
            // Runs before the heal is applied, so getHealth is the old value; healing 8 at 15 of
            // 20 health reports 5, and a player at full health reports nothing.
            float maxHeal = Math.min(amount, player.getMaxHealth() - player.getHealth());
            if (maxHeal > 0.0F) {
                PatchedRecoveryAbility.onPlayerHealed(player, maxHeal);
            }
        }
    }
}

// Stand-in for Minecraft's BlocksAttacks component (not served by any registry here): marks a shield; disable() puts it on cooldown.
package net.minecraft.world.item.component;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public record BlocksAttacks() {
    public void disable(ServerLevel level, LivingEntity entity, float seconds, ItemStack stack) {
        if (entity instanceof Player player) {
            player.getCooldowns().addCooldown(stack, (int) (seconds * 20));
        }
        entity.stopUsingItem();
    }
}

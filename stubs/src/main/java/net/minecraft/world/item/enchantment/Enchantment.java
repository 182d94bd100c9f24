// Stand-in for Minecraft's Enchantment (not served by any registry here): its highest level.
package net.minecraft.world.item.enchantment;

public record Enchantment(int maxLevel) {
}

// Stand-in for Minecraft's PotionContents (not served by any registry here): the potion a stack holds.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

public record PotionContents(Holder<Potion> potion) {
}

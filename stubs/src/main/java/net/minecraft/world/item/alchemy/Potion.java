// Stand-in for Minecraft's Potion (not served by any registry here): type only.
package net.minecraft.world.item.alchemy;

public class Potion {
}

// Stand-in for Minecraft's Fluid (not served by any registry here): type only.
package net.minecraft.world.level.material;

public abstract class Fluid {
}

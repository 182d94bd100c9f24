// Stand-in for Minecraft's ServerLevelAccessor (not served by any registry here): type only.
package net.minecraft.world.level;

public interface ServerLevelAccessor {
}

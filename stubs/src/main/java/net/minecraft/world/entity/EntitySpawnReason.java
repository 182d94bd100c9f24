// Stand-in for Minecraft's EntitySpawnReason (not served by any registry here).
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    COMMAND, TRIGGERED, LOAD
}

// Stand-in for Minecraft's SulfurCubeArchetype (not served by any registry here): type only.
package net.minecraft.world.entity;

public class SulfurCubeArchetype {
}

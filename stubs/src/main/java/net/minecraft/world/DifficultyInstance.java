// Stand-in for Minecraft's DifficultyInstance (not served by any registry here): type only.
package net.minecraft.world;

public class DifficultyInstance {
}

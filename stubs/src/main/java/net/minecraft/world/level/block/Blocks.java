// Stand-in for Minecraft's Blocks (not served by any registry here): the blocks the mod and the flat world use.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("minecraft:air");
    public static final Block STONE = new Block("minecraft:stone");
    public static final Block WATER = new Block("minecraft:water");
    public static final Block ICE = new Block("minecraft:ice");
    public static final Block OBSIDIAN = new Block("minecraft:obsidian");

    private Blocks() {
    }
}

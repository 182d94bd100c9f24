// Stand-in for Minecraft's BlockState (not served by any registry here): a placed block.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;

public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean isAir() {
        return block == Blocks.AIR;
    }

    public boolean is(Block other) {
        return block == other;
    }

    /** Solid enough to stand on and to block sight. */
    public boolean isSolid() {
        return !isAir() && block != Blocks.WATER;
    }

    public FluidState getFluidState() {
        return block == Blocks.WATER ? FluidState.WATER_SOURCE : FluidState.EMPTY;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}

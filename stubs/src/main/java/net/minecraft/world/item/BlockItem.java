// Stand-in for Minecraft's BlockItem (not served by any registry here): an item that places its block (a mixin target).
package net.minecraft.world.item;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block) {
        super(64);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }

    /** Places the block where the context points if that spot is free; the stack shrinks unless creative. */
    public InteractionResult place(BlockPlaceContext context) {
        Level level = context.getLevel();
        if (!level.getBlockState(context.getClickedPos()).isAir()) {
            return InteractionResult.FAIL;
        }
        level.setBlockAndUpdate(context.getClickedPos(), block.defaultBlockState());
        if (context.getPlayer() == null || !context.getPlayer().isCreative()) {
            context.getItemInHand().shrink(1);
        }
        return InteractionResult.SUCCESS;
    }
}

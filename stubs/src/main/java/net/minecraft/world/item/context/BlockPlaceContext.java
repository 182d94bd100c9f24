// Stand-in for Minecraft's BlockPlaceContext (not served by any registry here): who places what, and where.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class BlockPlaceContext {
    private final Player player;
    private final Level level;
    private final ItemStack itemInHand;
    private final BlockPos clickedPos;

    public BlockPlaceContext(Player player, Level level, ItemStack itemInHand, BlockPos clickedPos) {
        this.player = player;
        this.level = level;
        this.itemInHand = itemInHand;
        this.clickedPos = clickedPos;
    }

    public Player getPlayer() { return player; }
    public Level getLevel() { return level; }
    public ItemStack getItemInHand() { return itemInHand; }
    /**
     * Unlike Minecraft, which moves the clicked position to the neighbour on the clicked face
     * unless the block there can be replaced, this returns the position exactly as it was given.
     */
    public BlockPos getClickedPos() { return clickedPos; }
}

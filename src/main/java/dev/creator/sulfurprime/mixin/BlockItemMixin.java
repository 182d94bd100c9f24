/*
 * Hooks the return of BlockItem.place and, when the placement consumed the action, was made by a
 * player and happened on the server, passes the clicked position from the placement context to
 * PlacedBlockTracker.record.
 */
package dev.creator.sulfurprime.mixin;

import dev.creator.sulfurprime.entity.ability.PlacedBlockTracker;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.context.BlockPlaceContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Records every block a player successfully places with a block item. */
@Mixin(BlockItem.class)
public class BlockItemMixin {

    @Inject(method = "place", at = @At("RETURN"))
    private void sulfurprime$recordPlacement(BlockPlaceContext context, CallbackInfoReturnable<InteractionResult> cir) {
        // The server-level check skips client-side placement, and consumesAction filters out
        // placements that failed or passed.
        if (cir.getReturnValue().consumesAction() && context.getPlayer() != null && context.getLevel() instanceof ServerLevel serverLevel) {
            PlacedBlockTracker.record(serverLevel, context.getClickedPos());
        }
    }
}

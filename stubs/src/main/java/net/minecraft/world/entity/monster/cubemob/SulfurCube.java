// Stand-in for Minecraft's Sulfur Cube (not served by any registry here): the stock cube mob and its item-fed traits.
package net.minecraft.world.entity.monster.cubemob;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.SulfurCubeArchetype;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SulfurCube extends AbstractCubeMob {
    protected SulfurCube(EntityType<? extends SulfurCube> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createSulfurCubeAttributes() {
        return new AttributeSupplier.Builder()
                .add(Attributes.MAX_HEALTH, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.3)
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 16.0);
    }

    public boolean hasBodyItem() {
        return !getItemBySlot(EquipmentSlot.BODY).isEmpty();
    }

    public List<SulfurCubeArchetype> matchingArchetypes(ItemStack stack) {
        return List.of(new SulfurCubeArchetype());
    }

    public boolean canExplode() {
        return hasBodyItem();
    }

    public boolean primeTime(boolean onAnyMob) {
        return canExplode();
    }

    public boolean canBePickedUpWithBucket(ItemStack stack) {
        return true;
    }

    public boolean readyForShearing() {
        return hasBodyItem();
    }

    @Override
    public boolean canPickUpLoot() {
        return true;
    }

    /** Feeding: the held item becomes the cube's body. */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        ItemStack held = player.getItemBySlot(EquipmentSlot.MAINHAND);
        if (held.isEmpty()) {
            return InteractionResult.PASS;
        }
        setItemSlot(EquipmentSlot.BODY, held.copyWithCount(1));
        return InteractionResult.SUCCESS;
    }

    @Override
    public AgeableMob getBreedOffspring(ServerLevel level, AgeableMob partner) {
        return null;
    }
}

// Stand-in for Minecraft's Mob (not served by any registry here): goals, target, move control, despawning, loot pickup and interaction.
package net.minecraft.world.entity;

import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private static final double DESPAWN_DISTANCE = 128.0;
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected MoveControl moveControl = new MoveControl(this);
    private LivingEntity target;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    protected void registerGoals() {
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        goalSelector.removeAllGoals(filter);
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public void setPersistenceRequired() { persistenceRequired = true; }
    public boolean removeWhenFarAway(double distanceSqr) { return true; }
    public boolean requiresCustomPersistence() { return false; }
    public boolean canPickUpLoot() { return false; }
    public boolean canBeLeashed() { return true; }

    protected void pickUpItem(ServerLevel level, ItemEntity item) {
        // Takes any item and drops nothing it held; Minecraft checks the item is wanted and drops
        // the replaced one.
        setItemSlot(EquipmentSlot.MAINHAND, item.getItem());
        item.discard();
    }

    /** A player's right click on the mob. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Turns the yaw toward the entity by at most maxYaw degrees. */
    public void lookAt(Entity entity, float maxYaw, float maxPitch) {
        // maxPitch is ignored and only yaw turns; Minecraft also turns pitch.
        float wanted = (float) Math.toDegrees(Math.atan2(entity.getZ() - getZ(), entity.getX() - getX())) - 90.0f;
        float diff = ((wanted - yRot) % 360 + 540) % 360 - 180;
        yRot += Math.max(-maxYaw, Math.min(maxYaw, diff));
    }

    @Override
    protected void serverAiStep(ServerLevel level) {
        if (!persistenceRequired && !requiresCustomPersistence()) {
            Player nearest = level.getNearestPlayer(this, -1.0);
            // With no player the distance is Double.MAX_VALUE and the mob is discarded; Minecraft
            // keeps it then, and also despawns at random between 32 and 128 blocks.
            double distance = nearest == null ? Double.MAX_VALUE : distanceTo(nearest);
            if (distance > DESPAWN_DISTANCE && removeWhenFarAway(distance * distance)) {
                discard();
                return;
            }
        }
        targetSelector.tick(tickCount);
        goalSelector.tick(tickCount);
        moveControl.tick();
        if (canPickUpLoot()) {
            for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, getBoundingBox().inflate(1.0, 0.0, 1.0), ItemEntity::isAlive)) {
                pickUpItem(level, item);
            }
        }
        customServerAiStep(level);
    }

    protected void customServerAiStep(ServerLevel level) {
    }
}

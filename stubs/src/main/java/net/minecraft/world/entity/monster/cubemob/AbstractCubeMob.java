// Stand-in for Minecraft's cube mob base (not served by any registry here): size, size-scaled box and health, and a hopping move control.
package net.minecraft.world.entity.monster.cubemob;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class AbstractCubeMob extends AgeableMob {
    private int size = 1;

    protected AbstractCubeMob(EntityType<? extends AbstractCubeMob> type, Level level) {
        super(type, level);
        this.moveControl = new CubeMobMoveControl<>(this);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size, boolean resetHealth) {
        this.size = size;
        setcubeMobHealth(size);
        if (resetHealth) {
            setHealth(getMaxHealth());
        }
    }

    protected void setcubeMobHealth(int size) {
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(size * size);
    }

    protected void setSpawnSize(ServerLevelAccessor level, DifficultyInstance difficulty) {
        setSize(1 + random.nextInt(3), true);
    }

    protected int getSplitCount() {
        return 2;
    }

    @Override
    protected float sizeScale() {
        return size;
    }

    @Override
    protected void registerGoals() {
        addBehaviourGoals();
        addTargetingGoals();
    }

    protected void addBehaviourGoals() {
    }

    protected void addTargetingGoals() {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        super.addAdditionalSaveData(out);
        out.putInt("Size", size);
    }

    /** The size is set before the saved attributes and health are restored, so they win. */
    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        setSize(in.getIntOr("Size", size), false);
        super.readAdditionalSaveData(in);
    }

    /** Hops along the last heading at the mob's MOVEMENT_SPEED whenever it stands on the ground. */
    public static class CubeMobMoveControl<T extends AbstractCubeMob> extends MoveControl {
        private float yRot;
        private boolean wanted;

        public CubeMobMoveControl(T mob) {
            super(mob);
        }

        public void setDirection(float yRot, boolean aggressive) {
            this.yRot = yRot;
            this.wanted = true;
        }

        @Override
        public void tick() {
            if (!wanted) {
                return;
            }
            wanted = false;
            if (mob.onGround()) {
                double speed = mob.getAttributeValue(Attributes.MOVEMENT_SPEED);
                double yaw = Math.toRadians(yRot);
                mob.setDeltaMovement(-Math.sin(yaw) * speed, 0.42, Math.cos(yaw) * speed);
            }
        }
    }
}

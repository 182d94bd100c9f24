/*
 * Close-range melee plus steering. tick drains the cooldown and, once it is clear, hurts a target
 * that is within reach and in line of sight, for the boss's ATTACK_DAMAGE attribute. The cooldown
 * is reset only when the hit lands, so a refused hit is tried again on the next tick. The nested
 * goal handles movement separately by calling the boss's steerToward every tick while the target
 * is alive and attackable.
 */
package dev.creator.sulfurprime.entity.ability;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.stage.StageConfig;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

/** Base movement for the Sulfur Prime: walk toward the target and slam when close. */
public class ChaseSlamAbility implements Ability {

    public static final String ID = "chase_slam";

    private static final float SLAM_RANGE = 1.5F;

    private final int cooldownTicks;
    private int cooldown;

    public ChaseSlamAbility(StageConfig cfg) {
        this.cooldownTicks = cfg.paramInt("slamCooldownTicks", 30);
    }

    @Override public String id() { return ID; }

    @Override public int cooldown() { return cooldown; }
    @Override public void setCooldown(int ticks) { this.cooldown = ticks; }

    /** Melee slam on cooldown, only when close to the target. */
    @Override
    public void tick(SulfurPrimeEntity boss, ServerLevel level) {
        // Decrementing returns at once, so a cooldown of 1 drops to 0 on one tick and the slam can
        // happen on the following tick at the earliest.
        if (cooldown > 0) { cooldown--; return; }
        LivingEntity target = boss.getTarget();
        if (target == null || !target.isAlive()) return;
        // Reach grows with the boss's size. For example, a bounding box 2 wide gives 1.5 + 1.0 =
        // 2.5 blocks of entity-to-entity distance.
        if (boss.distanceTo(target) > SLAM_RANGE + boss.getBbWidth() * 0.5F) return;
        if (!boss.hasLineOfSight(target)) return;

        DamageSource source = boss.damageSources().mobAttack(boss);
        float damage = (float) boss.getAttributeValue(Attributes.ATTACK_DAMAGE);
        // hurtServer returning false leaves the cooldown at zero, so the attack is tried again
        // next tick.
        if (target.hurtServer(level, source, damage)) {
            boss.playSound(SoundEvents.SULFUR_CUBE_SQUISH, boss.bossSoundVolume(), 0.7F);
            cooldown = boss.scaleCooldown(cooldownTicks);
        }
    }

    /** Clears the cooldown so the next tick can slam (server side). */
    @Override
    public void demo(SulfurPrimeEntity boss, ServerLevel level) {
        cooldown = 0;
        if (boss.getTarget() == null) {
            boss.setTarget(level.getNearestPlayer(boss, 16.0));
        }
    }

    /** Steers the boss toward its target. */
    public static class ChaseGoal extends Goal {

        private final SulfurPrimeEntity boss;

        public ChaseGoal(SulfurPrimeEntity boss) {
            this.boss = boss;
            // Claiming only LOOK means this goal does not exclude other goals that hold the MOVE
            // or JUMP flags.
            this.setFlags(EnumSet.of(Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            LivingEntity target = boss.getTarget();
            return target != null && target.isAlive() && boss.canAttack(target);
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            // Without this, the goal selector would tick the goal at a reduced rate and steering
            // would update less often.
            return true;
        }

        @Override
        public void tick() {
            LivingEntity target = boss.getTarget();
            if (target == null) return;
            boss.steerToward(target);
        }
    }
}

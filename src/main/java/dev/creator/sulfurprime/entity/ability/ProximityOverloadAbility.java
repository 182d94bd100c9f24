/*
 * Builds an overload charge while the boss's target stays within a radius and drains it while the
 * target is farther away. A full charge triggers a shockwave. Each server tick picks a target,
 * adjusts the charge, then shows a particle ring, chime and action-bar meter before checking for
 * discharge. The charge is also exposed through cooldown/setCooldown at 100 units per stack. demo
 * only sets a flag, and the next tick with a live target consumes it.
 */
package dev.creator.sulfurprime.entity.ability;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.stage.StageConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Overload — charge builds while the target stays within the radius, with an
 * audible, visible charging tell; retreating past the radius drains it faster.
 *
 * Full charge discharges a circular shockwave around the boss that damages and
 * knocks back everything nearby.
 */
public class ProximityOverloadAbility implements Ability {
    public static final String ID = "proximity_overload";
    private static final double SEARCH_RADIUS = 64.0D;

    private final double radius;
    private final double buildPerSecond;
    private final double drainPerSecond;
    private final double maxStacks;
    private final float dischargeDamage;
    private final double dischargeRadius;
    private final double dischargeKnockback;

    private double stacks;
    private boolean demoRequested;

    public ProximityOverloadAbility(StageConfig cfg) {
        this.radius = cfg.paramDouble("overloadRadiusBlocks", 16.0D);
        this.buildPerSecond = cfg.paramDouble("overloadBuildPerSecond", 1.0D);
        this.drainPerSecond = cfg.paramDouble("overloadDrainPerSecond", 3.0D);
        this.maxStacks = cfg.paramDouble("overloadMaxStacks", 10.0D);
        this.dischargeDamage = (float) cfg.paramDouble("overloadDischargeDamage", 10.0D);
        this.dischargeRadius = cfg.paramDouble("overloadDischargeRadius", 6.0D);
        this.dischargeKnockback = cfg.paramDouble("overloadDischargeKnockback", 0.9D);
    }

    @Override
    public String id() {
        return ID;
    }

    @Override
    public int cooldown() {
        // Charge is reported as a cooldown value; for example, 2.5 stacks becomes 250.
        return (int) Math.round(stacks * 100.0D);
    }

    @Override
    public void setCooldown(int ticks) {
        // Cooldown value maps to charge: 100 per stack, clamped to 0..maxStacks.
        this.stacks = Math.max(0.0D, Math.min(maxStacks, ticks / 100.0D));
    }

    @Override
    public void tick(SulfurPrimeEntity boss, ServerLevel level) {
        // Shards neither build nor drain charge.
        if (boss.isShard()) return;
        Player target = boss.getTarget() instanceof Player tp
                ? tp
                : level.getNearestPlayer(boss, SEARCH_RADIUS);
        // With no live target, the charge drains at the normal rate, and no meter or discharge
        // happens. A pending demo request stays set until a live target appears.
        if (target == null || !target.isAlive()) {
            stacks = Math.max(0.0D, stacks - drainPerSecond / 20.0D);
            return;
        }

        boolean inside = boss.distanceTo(target) <= radius;
        // A demo request overrides build and drain for this tick, filling the charge so the check
        // below discharges on the same tick.
        if (demoRequested) {
            demoRequested = false;
            stacks = maxStacks;
        } else if (inside) {
            // Rates are per second, spread over 20 ticks. With the defaults, charge rises 0.05 per
            // tick, so 10 stacks need 200 ticks in range. Draining at 0.15 per tick empties a full
            // bar in about 67 ticks.
            stacks = Math.min(maxStacks, stacks + buildPerSecond / 20.0D);
        } else {
            stacks = Math.max(0.0D, stacks - drainPerSecond / 20.0D);
        }

        showMeter(boss, level, target);

        if (stacks >= maxStacks) {
            discharge(boss, level);
        }
    }

    private void showMeter(SulfurPrimeEntity boss, ServerLevel level, Player target) {
        // fill runs from 0 to 1.
        double fill = stacks / maxStacks;

        // Ring around the boss: more points, higher and tighter toward full.
        if (boss.tickCount % 3 == 0 && fill > 0.02D) {
            // At fill 0.5 the ring has 13 points. Its radius is the boss width times 0.8 plus
            // 0.35, shrinking toward the width times 0.8 at full charge.
            int points = 6 + (int) (fill * 14.0D);
            double r = boss.getBbWidth() * 0.8D + 0.7D * (1.0D - fill);
            for (int i = 0; i < points; i++) {
                // Adding tickCount times 0.05 rotates the ring a little each tick.
                double a = 2.0D * Math.PI * i / points + boss.tickCount * 0.05D;
                level.sendParticles(fill >= 0.75D ? ParticleTypes.FLAME : ParticleTypes.CRIT,
                        boss.getX() + Math.cos(a) * r, boss.getY(0.35D + 0.5D * fill),
                        boss.getZ() + Math.sin(a) * r, 1, 0.02, 0.02, 0.02, 0.0);
            }
        }

        // Chime past half charge, pitch rising with the fill.
        if (fill > 0.5D && boss.tickCount % 10 == 0) {
            // Pitch rises from about 1.15 just past half charge to 1.6 at full.
            level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.HOSTILE, 0.6f,
                    0.7f + (float) fill * 0.9f);
        }

        if (boss.tickCount % 5 == 0 && fill > 0.05D) {
            // The bar rounds to tenths; for example, fill 0.34 shows 3 filled cells out of 10.
            int filled = (int) Math.round(fill * 10.0D);
            StringBuilder bar = new StringBuilder("OVERLOAD ");
            for (int i = 0; i < 10; i++) {
                bar.append(i < filled ? '▮' : '▯');
            }
            ChatFormatting color = fill >= 0.75D ? ChatFormatting.RED
                    : fill >= 0.4D ? ChatFormatting.GOLD : ChatFormatting.YELLOW;
            target.sendOverlayMessage(Component.literal(bar.toString()).withStyle(color));
        }
    }

    private void discharge(SulfurPrimeEntity boss, ServerLevel level) {
        // The charge resets before any damage is dealt, so this ability cannot discharge again on
        // the same tick.
        stacks = 0.0D;
        Vec3 pos = boss.position();
        // The box spans the radius horizontally and 3 blocks up and down. The horizontal distance
        // check below trims its corners into a cylinder.
        AABB zone = new AABB(
                new Vec3(pos.x - dischargeRadius, pos.y - 3.0D, pos.z - dischargeRadius),
                new Vec3(pos.x + dischargeRadius, pos.y + 3.0D, pos.z + dischargeRadius));
        // Entities of this boss's own type are excluded, and so is the boss itself.
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, zone,
                e -> e != boss && e.isAlive() && !(e instanceof SulfurPrimeEntity))) {
            double dist = Math.hypot(victim.getX() - pos.x, victim.getZ() - pos.z);
            if (dist > dischargeRadius) continue;
            // full damage at the core, falling to 45% at the edge
            float falloff = (float) (1.0D - 0.55D * (dist / dischargeRadius));
            victim.hurtServer(level, boss.damageSources().mobAttack(boss),
                    dischargeDamage * falloff);
            // The floor avoids division by zero; a victim at the exact centre gets no horizontal
            // push, only the 0.42 lift.
            double len = Math.max(dist, 0.001D);
            victim.setDeltaMovement(
                    (victim.getX() - pos.x) / len * dischargeKnockback,
                    0.42D,
                    (victim.getZ() - pos.z) / len * dischargeKnockback);
            // Flags the entity as hurt so its new motion is sent to clients.
            victim.hurtMarked = true;
        }

        // Blast sound, explosion and a fire ring at 60% of the discharge radius.
        level.playSound(null, pos.x, pos.y, pos.z, SoundEvents.GENERIC_EXPLODE.value(),
                SoundSource.HOSTILE, 1.4f, 1.1f);
        level.sendParticles(ParticleTypes.EXPLOSION, pos.x, pos.y + 0.5D, pos.z, 1, 0.0, 0.0, 0.0, 0.0);
        // The ring has 12 flames per block of radius; the default radius of 6 gives 72 flames
        // drawn at 3.6 blocks.
        int ring = (int) (dischargeRadius * 12.0D);
        for (int i = 0; i < ring; i++) {
            double a = 2.0D * Math.PI * i / ring;
            level.sendParticles(ParticleTypes.FLAME,
                    pos.x + Math.cos(a) * dischargeRadius * 0.6D, pos.y + 0.25D,
                    pos.z + Math.sin(a) * dischargeRadius * 0.6D, 1, 0.05, 0.05, 0.05, 0.08);
        }
    }

    @Override
    public void demo(SulfurPrimeEntity boss, ServerLevel level) {
        demoRequested = true;
        if (boss.getTarget() == null) {
            boss.setTarget(level.getNearestPlayer(boss, SEARCH_RADIUS));
        }
    }
}

/*
 * Runs a boss attack as a per-tick state machine with two moves. A pending telegraph or an
 * airborne leap takes over tick() until it finishes; only when neither is running does the
 * cooldown count down and a new move get chosen. The choice rests on how long the target's block
 * position has stayed the same and on horizontal distance. A still target gets a delayed eruption
 * under its feet that throws living entities upward, while a target beyond gapCloseMinDistance
 * draws a leap whose landing hurts entities within a radius. A finished eruption, a landing and a
 * timed-out flight each restart the cooldown through boss.scaleCooldown.
 */
package dev.creator.sulfurprime.entity.ability;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.stage.StageConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Geyser Slam - offensive. When the target has stopped moving for a couple of
 * seconds (anti-camp), a telegraphed geyser erupts at their position and
 * launches everything standing on it upwards. When the target is far away the
 * boss instead leaps towards them and damages nearby entities on landing.
 * A {@code demoRequested} flag forces the move regardless of cooldown.
 */
public class GeyserSlamAbility implements Ability {

    public static final String ID = "geyser_slam";

    private static final double ERUPT_RADIUS = 1.5;
    private static final int FLIGHT_TIMEOUT_TICKS = 60;
    /**
     * Subtracted from SulfurPrimeEntity.ARENA_MAX_DIST to give the farthest horizontal distance
     * from the arena spawn that a leap may aim at.
     */
    static final double ARENA_LANDING_MARGIN = 4.0;

    private final int cooldownTicks;
    private final int telegraphTicks;
    private final double launchVelocity;
    private final int stationaryThresholdTicks;
    private final double gapCloseMinDistance;
    private final float landingDamage;
    private final double landingRadius;

    private int cooldown;
    /**
     * Null means no position is being tracked; stationaryTicks counts consecutive ticks the target
     * has stayed in this block.
     */
    private BlockPos lastTargetPos = null;
    private int stationaryTicks;

    /**
     * Held only while telegraphLeft counts down, and cleared by erupt().
     */
    private Vec3 eruptionPos = null;
    private int telegraphLeft;

    private boolean inFlight;
    private int flightTicks;
    private boolean demoRequested;

    public GeyserSlamAbility(StageConfig cfg) {
        this.cooldownTicks = cfg.paramInt("geyserCooldownTicks", 160);
        this.telegraphTicks = cfg.paramInt("telegraphTicks", 20);
        this.launchVelocity = cfg.paramDouble("launchVelocity", 1.6);
        // Seconds become ticks at 20 per second, so the default 2.0 gives 40 ticks; the cast
        // truncates any fraction.
        this.stationaryThresholdTicks = (int) (cfg.paramDouble("stationaryThresholdSeconds", 2.0) * 20);
        this.gapCloseMinDistance = cfg.paramDouble("gapCloseMinDistance", 8.0);
        this.landingDamage = (float) cfg.paramDouble("landingDamage", 4.0);
        this.landingRadius = cfg.paramDouble("landingRadius", 3.0);
    }

    @Override
    public String id() {
        return ID;
    }

    @Override
    public int cooldown() {
        return cooldown;
    }

    @Override
    public void setCooldown(int ticks) {
        this.cooldown = ticks;
    }

    @Override
    public void tick(SulfurPrimeEntity boss, ServerLevel level) {
        // Both branches return early, so the cooldown does not count down and no second move can
        // start while a move is under way.
        if (telegraphLeft > 0) {
            tickTelegraph(boss, level);
            return;
        }
        if (inFlight) {
            tickFlight(boss, level);
            return;
        }

        if (cooldown > 0) {
            cooldown--;
        }

        LivingEntity target = boss.getTarget();
        // Losing the target resets tracking and drops any pending demo request.
        if (target == null || !target.isAlive()) {
            lastTargetPos = null;
            stationaryTicks = 0;
            demoRequested = false;
            return;
        }
        trackStationary(target);

        boolean force = demoRequested;
        if (cooldown > 0 && !force) {
            return;
        }
        demoRequested = false;

        double horizontal = Math.hypot(target.getX() - boss.getX(), target.getZ() - boss.getZ());
        // When forced, the stationary timer is ignored and distance alone picks the move: with the
        // default 8.0, a target 5 blocks away gets an eruption and one 12 blocks away gets a leap.
        // When not forced, a near target that keeps moving triggers nothing, and because the
        // cooldown stays at zero the check repeats on the next tick.
        boolean wantsAntiCamp = force
                ? horizontal <= gapCloseMinDistance
                : stationaryTicks >= stationaryThresholdTicks;

        if (wantsAntiCamp) {
            startTelegraph(level, target.position());
        } else if (horizontal > gapCloseMinDistance && (force || boss.onGround())) {
            startFlight(boss, level, target);
        }
    }

    private void trackStationary(LivingEntity target) {
        BlockPos now = BlockPos.containing(target.position());
        // On the first tick lastTargetPos is null, so equals fails and tracking starts with a
        // count of zero.
        if (now.equals(lastTargetPos)) {
            stationaryTicks++;
        } else {
            lastTargetPos = now;
            stationaryTicks = 0;
        }
    }

    private void startTelegraph(ServerLevel level, Vec3 pos) {
        this.eruptionPos = pos;
        this.telegraphLeft = telegraphTicks;
        // After an eruption, the target must again stay still for the full threshold before the
        // next anti-camp move.
        this.stationaryTicks = 0;
        level.playSound(null, pos.x, pos.y, pos.z,
                SoundEvents.BUBBLE_COLUMN_UPWARDS_AMBIENT, SoundSource.HOSTILE, 1.5f, 0.8f);
    }

    private void tickTelegraph(SulfurPrimeEntity boss, ServerLevel level) {
        Vec3 pos = eruptionPos;
        if (pos == null) {
            telegraphLeft = 0;
            return;
        }
        level.sendParticles(ParticleTypes.SULFUR_BUBBLES, pos.x, pos.y + 0.2, pos.z,
                6, 0.25, 0.5, 0.25, 0.02);
        level.sendParticles(ParticleTypes.FLAME, pos.x, pos.y + 0.1, pos.z,
                4, 0.2, 0.7, 0.2, 0.01);
        telegraphLeft--;
        // The telegraph runs on the ticks after startTelegraph, so with telegraphTicks 20 the
        // eruption fires on the 20th of them.
        if (telegraphLeft <= 0) {
            erupt(boss, level, pos);
        }
    }

    private void erupt(SulfurPrimeEntity boss, ServerLevel level, Vec3 pos) {
        eruptionPos = null;
        cooldown = boss.scaleCooldown(cooldownTicks);
        // The zone is 3 blocks square around the point, from 1 block below it to 2.5 above.
        AABB zone = new AABB(
                new Vec3(pos.x - ERUPT_RADIUS, pos.y - 1.0, pos.z - ERUPT_RADIUS),
                new Vec3(pos.x + ERUPT_RADIUS, pos.y + 2.5, pos.z + ERUPT_RADIUS));
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, zone,
                e -> e != boss && e.isAlive())) {
            Vec3 vel = victim.getDeltaMovement();
            // Horizontal speed is cut to a fifth and vertical speed is replaced outright;
            // hurtMarked makes the new velocity reach the client.
            victim.setDeltaMovement(vel.x * 0.2, launchVelocity, vel.z * 0.2);
            victim.hurtMarked = true;
        }
        level.sendParticles(ParticleTypes.EXPLOSION, pos.x, pos.y + 0.5, pos.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.SULFUR_BUBBLES, pos.x, pos.y + 0.5, pos.z, 24,
                0.4, 1.2, 0.4, 0.15);
        level.sendParticles(ParticleTypes.LAVA, pos.x, pos.y + 0.3, pos.z, 6, 0.3, 0.4, 0.3, 0.0);
        level.playSound(null, pos.x, pos.y, pos.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 0.8f, 1.4f);
    }

    private void startFlight(SulfurPrimeEntity boss, ServerLevel level, LivingEntity target) {
        // Clamp the destination to within reach of the arena spawn so the leap can't sail the boss off the map.
        Vec3 dest = target.position();
        Vec3 anchor = boss.arenaSpawn();
        if (anchor != null) {
            double fromSpawn = Math.hypot(dest.x - anchor.x, dest.z - anchor.z);
            double max = SulfurPrimeEntity.ARENA_MAX_DIST - ARENA_LANDING_MARGIN;
            // The destination is pulled in along the line from the spawn, keeping its y: if max
            // were 20 and the target sat 30 blocks out, f would be 2/3 and the boss would aim 20
            // blocks out in the same direction.
            if (fromSpawn > max) {
                double f = max / fromSpawn;
                dest = new Vec3(anchor.x + (dest.x - anchor.x) * f, dest.y,
                        anchor.z + (dest.z - anchor.z) * f);
            }
        }

        Vec3 delta = dest.subtract(boss.position());
        // The floor avoids a division by zero when the boss is already over the destination.
        double horizontal = Math.max(Math.hypot(delta.x, delta.z), 0.001);
        // For a 16-block gap this gives 16 / 22 * 1.25, about 0.91 blocks per tick; from about
        // 24.6 blocks onward the 1.4 cap applies. Upward speed is always 0.95.
        double perTick = Math.min(horizontal / 22.0 * 1.25, 1.4);
        boss.setDeltaMovement(delta.x / horizontal * perTick, 0.95, delta.z / horizontal * perTick);
        boss.needsSync = true;

        boss.playSound(SoundEvents.SULFUR_CUBE_JUMP, boss.bossSoundVolume(), 0.6f);
        inFlight = true;
        flightTicks = 0;
    }

    private void tickFlight(SulfurPrimeEntity boss, ServerLevel level) {
        flightTicks++;
        level.sendParticles(ParticleTypes.FLAME, boss.getX(), boss.getY() + 0.3, boss.getZ(),
                3, 0.2, 0.2, 0.2, 0.01);
        // The first four ticks are skipped because the boss can still report onGround right after
        // takeoff, which would end the leap at once.
        if (flightTicks > 4 && boss.onGround()) {
            land(boss, level);
        } else if (flightTicks > FLIGHT_TIMEOUT_TICKS) {
            inFlight = false;
            cooldown = boss.scaleCooldown(cooldownTicks);
        }
    }

    private void land(SulfurPrimeEntity boss, ServerLevel level) {
        inFlight = false;
        cooldown = boss.scaleCooldown(cooldownTicks);
        Vec3 pos = boss.position();
        AABB zone = new AABB(
                new Vec3(pos.x - landingRadius, pos.y - 2.0, pos.z - landingRadius),
                new Vec3(pos.x + landingRadius, pos.y + 2.0, pos.z + landingRadius));
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, zone,
                e -> e != boss && e.isAlive())) {
            // The box query is square, so this check trims hits to a circle of landingRadius.
            if (Math.hypot(victim.getX() - pos.x, victim.getZ() - pos.z) > landingRadius) {
                continue;
            }
            victim.hurtServer(level, boss.damageSources().mobAttack(boss), landingDamage);
        }
        level.sendParticles(ParticleTypes.EXPLOSION, pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.CLOUD, pos.x, pos.y + 0.2, pos.z,
                20, landingRadius * 0.5, 0.2, landingRadius * 0.5, 0.05);
        level.sendParticles(ParticleTypes.SULFUR_CUBE_GOO, pos.x, pos.y + 0.2, pos.z,
                16, landingRadius * 0.4, 0.3, landingRadius * 0.4, 0.1);
        level.playSound(null, pos.x, pos.y, pos.z,
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 0.7f, 1.2f);
    }

    @Override
    public void demo(SulfurPrimeEntity boss, ServerLevel level) {
        // The request takes effect on the next tick. If no player is within 24 blocks, the target
        // stays null and that tick clears the request.
        cooldown = 0;
        demoRequested = true;
        if (boss.getTarget() == null) {
            boss.setTarget(level.getNearestPlayer(boss, 24.0));
        }
    }
}

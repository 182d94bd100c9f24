/*
 * Leap attack. Each tick it counts down its own cooldown. When the cooldown is over, the target is
 * alive and within the configured horizontal distance band, and the boss is standing on the
 * ground, it launches the boss toward the target and resets the cooldown through the boss's
 * scaleCooldown. demo sets a one-shot flag that skips the cooldown, range and ground checks for
 * the next dash. The flag is dropped if there is no living target on a tick.
 */
package dev.creator.sulfurprime.entity.ability;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.stage.StageConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Leaps at a mid-range target (4-10 blocks by default), closing the gap. */
public class BounceDashAbility implements Ability {

    public static final String ID = "bounce_dash";

    private final int cooldownTicks;
    private final double minDistance;
    private final double maxDistance;
    private final double dashSpeed;

    /**
     * Remaining ticks before another dash is allowed. Zero means ready.
     */
    private int cooldown;
    /**
     * Set by demo and consumed by the next dash. While set, the dash fires even when out of range
     * or airborne.
     */
    private boolean demoRequested;

    public BounceDashAbility(StageConfig cfg) {
        cooldownTicks = cfg.paramInt("dashCooldownTicks", 120);
        minDistance = cfg.paramDouble("dashMinDistance", 4.0);
        maxDistance = cfg.paramDouble("dashMaxDistance", 10.0);
        dashSpeed = cfg.paramDouble("dashSpeed", 1.2);
    }

    @Override public String id() { return ID; }
    @Override public int cooldown() { return cooldown; }
    @Override public void setCooldown(int ticks) { cooldown = ticks; }

    @Override
    public void tick(SulfurPrimeEntity boss, ServerLevel level) {
        // The countdown runs before the target check, so the cooldown keeps draining while the
        // boss has no target.
        if (cooldown > 0) cooldown--;
        LivingEntity target = boss.getTarget();
        if (target == null || !target.isAlive()) { demoRequested = false; return; }
        boolean force = demoRequested;
        if (cooldown > 0 && !force) return;

        // Height is ignored. For example, a target 3 blocks east and 4 blocks north is 5 away,
        // which is inside the default 4..10 band.
        double horiz = Math.hypot(target.getX() - boss.getX(), target.getZ() - boss.getZ());
        boolean inRange = horiz >= minDistance && horiz <= maxDistance;
        if (!force && (!inRange || !boss.onGround())) return;

        demoRequested = false;
        dash(boss, level, target);
    }

    private void dash(SulfurPrimeEntity boss, ServerLevel level, LivingEntity target) {
        Vec3 to = target.position().subtract(boss.position());
        // The clamp avoids dividing by zero when the target is straight above or below the boss.
        double dist = Math.max(Math.hypot(to.x, to.z), 0.001);
        // Unit horizontal direction times dashSpeed. For example, with an offset of (3, 4) the
        // distance is 5, so at speed 1.2 the velocity is vx 0.72 and vz 0.96, and the vertical
        // velocity is always 0.32.
        double vx = to.x / dist * dashSpeed;
        double vz = to.z / dist * dashSpeed;
        boss.setDeltaMovement(vx, 0.32, vz);
        boss.needsSync = true;

        boss.playSound(SoundEvents.SULFUR_CUBE_JUMP, boss.bossSoundVolume(), 1.3F);
        boss.playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 1.0F, 0.6F);
        level.sendParticles(ParticleTypes.CRIT, boss.getX(), boss.getY(0.4), boss.getZ(),
                10, 0.3, 0.2, 0.3, 0.12);

        cooldown = boss.scaleCooldown(cooldownTicks);
    }

    @Override
    public void demo(SulfurPrimeEntity boss, ServerLevel level) {
        cooldown = 0;
        demoRequested = true;
        // Without a target, tick would clear the demo flag and not dash.
        if (boss.getTarget() == null) {
            boss.setTarget(level.getNearestPlayer(boss, 24.0));
        }
    }
}

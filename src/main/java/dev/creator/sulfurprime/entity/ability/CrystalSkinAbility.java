package dev.creator.sulfurprime.entity.ability;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.stage.StageConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.phys.Vec3;

/**
 * Crystal Skin - passive. Arrows that strike the boss may rebound back at
 * their shooter.
 * <p>
 * {@link #deflectionFor} decides the deflection for each incoming projectile.
 * A successful roll is remembered in {@link #deflected}; such a projectile
 * afterwards gets the no-op {@code (p, v, r) -> {}} so it is not deflected
 * again. Non-arrows and failed rolls get {@code ProjectileDeflection.NONE}.
 * A successful roll reflects the projectile towards its owner's eyes when it
 * has one, or flips it along its own current velocity vector otherwise.
 */
public class CrystalSkinAbility implements Ability {

    public static final String ID = "crystal_skin";

    private final double deflectChance;
    private final double reflectVelocityScale;
    /** Projectiles that have already been deflected once. */
    private final Set<UUID> deflected = new HashSet<>();

    public CrystalSkinAbility(StageConfig cfg) {
        this.deflectChance = cfg.paramDouble("deflectChance", 0.60);
        this.reflectVelocityScale = cfg.paramDouble("reflectVelocityScale", 0.8);
    }

    @Override
    public String id() {
        return ID;
    }

    @Override
    public int cooldown() {
        return 0;
    }

    @Override
    public void setCooldown(int ticks) {
        // Passive - no cooldown to manage.
    }

    @Override
    public void tick(SulfurPrimeEntity boss, ServerLevel level) {
        // Bound memory growth of the ledger.
        if (this.deflected.size() > 64) {
            // Past 64 entries the ledger is emptied. A projectile still in flight then counts as
            // new and may be rolled and reflected again.
            this.deflected.clear();
        }
    }

    /**
     * Decides how {@code projectile} should be deflected. Only arrows are
     * ever reflected; a projectile that was already deflected is left alone.
     */
    public ProjectileDeflection deflectionFor(SulfurPrimeEntity boss, Projectile projectile) {
        // A UUID is already in the ledger only after an earlier roll succeeded. Such a projectile
        // gets a deflection that leaves its motion unchanged rather than NONE, so it is not rolled
        // or reflected a second time.
        if (this.deflected.contains(projectile.getUUID())) {
            return (p, v, r) -> {
            };
        }
        // Only arrows can roll. Other projectiles never touch the ledger, sound or particles.
        if (!(projectile instanceof AbstractArrow)) {
            return ProjectileDeflection.NONE;
        }
        // nextDouble() is in [0, 1), so with 0.60 about 60% of arrows deflect. A chance of 1.0 or
        // more always deflects, and 0 or less never does.
        if (boss.getRandom().nextDouble() >= this.deflectChance) {
            return ProjectileDeflection.NONE;
        }
        // The UUID is recorded before the deflection runs, so a repeat query for the same
        // projectile takes the no-op branch above.
        this.deflected.add(projectile.getUUID());
        // The pitch falls between 0.9 and 1.2.
        boss.playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 1.4f, 0.9f + boss.getRandom().nextFloat() * 0.3f);
        if (boss.level() instanceof ServerLevel serverLevel) {
            // Crit burst at the point of impact.
            serverLevel.sendParticles(ParticleTypes.CRIT,
                    projectile.getX(), projectile.getY(), projectile.getZ(),
                    8, 0.15, 0.15, 0.15, 0.1);
        }
        // The scale is copied into a local so the returned deflection keeps this value.
        double scale = this.reflectVelocityScale;
        return (flying, entity, random) -> {
            // Reflect the projectile back at its owner. Falls back to flipping
            // along the current velocity vector if there's no usable owner.
            Entity shooter = flying.getOwner();
            // The speed has a floor of 0.5 so a slowed arrow still travels back. For example, a
            // speed of 3.0 × 0.8 gives 2.4, while 0.3 × 0.8 = 0.24 is raised to 0.5.
            double speed = Math.max(flying.getDeltaMovement().length() * scale, 0.5);
            Vec3 direction;
            // A projectile that owns itself is treated as having no owner.
            if (shooter != null && shooter != flying) {
                // Target eye height, not feet.
                direction = shooter.getEyePosition().subtract(flying.position()).normalize();
            } else {
                direction = flying.getDeltaMovement().normalize().scale(-1.0);
            }
            flying.setDeltaMovement(direction.scale(speed));
            // This pushes the changed velocity to clients.
            flying.needsSync = true;
        };
    }

    @Override
    public void demo(SulfurPrimeEntity boss, ServerLevel level) {
        boss.playSound(SoundEvents.AMETHYST_BLOCK_CHIME, 1.4f, 1.0f);
        level.sendParticles(ParticleTypes.CRIT,
                boss.getX(), boss.getY(0.5), boss.getZ(),
                20, 0.6, 0.6, 0.6, 0.15);
    }
}

package dev.creator.sulfurprime.entity.ability;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.stage.StageConfig;

import net.minecraft.server.level.ServerLevel;

/**
 * One boss attack or passive. Each instance keeps its own timers, and create() always builds a new
 * instance, so instances must not be shared between bosses.
 */
public interface Ability {

    String id();

    /** Called every server tick. Fire the attack here if it's ready (this ability owns its cooldown). */
    void tick(SulfurPrimeEntity boss, ServerLevel level);

    /** Readies the ability to fire right away, ignoring cooldown (server side). */
    void demo(SulfurPrimeEntity boss, ServerLevel level);

    /** Remaining cooldown ticks. */
    int cooldown();

    void setCooldown(int ticks);

    /** Construct a registered ability from a kit id, or null if unknown. */
    static Ability create(String id, StageConfig cfg) {
        return switch (id) {
            case "quake_ring" -> new QuakeRingAbility(cfg);
            case "geyser_slam" -> new GeyserSlamAbility(cfg);
            case "bounce_dash" -> new BounceDashAbility(cfg);
            case "frost_carapace" -> new FrostCarapaceAbility(cfg);
            case "proximity_overload" -> new ProximityOverloadAbility(cfg);
            case "core_cycle" -> new CoreCycleAbility(cfg);
            case "consume" -> new ConsumeAbility(cfg);
            case "patched_recovery" -> new PatchedRecoveryAbility(cfg);
            case "crystal_skin" -> new CrystalSkinAbility(cfg);
            case "chase_slam" -> new ChaseSlamAbility(cfg);
            // An unknown kit id gives null instead of throwing, so callers have to skip nulls.
            default -> null;
        };
    }
}

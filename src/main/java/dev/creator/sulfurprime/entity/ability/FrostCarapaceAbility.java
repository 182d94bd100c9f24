package dev.creator.sulfurprime.entity.ability;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.stage.StageConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Frost Carapace - defensive, demand-triggered. When the boss takes a single
 * big hit it crystallizes into a frozen shell that scales down incoming damage
 * for a few seconds, and the attacker who landed that hit is frozen. When the
 * shell expires the boss thaws with a glass-break sound.
 */
public class FrostCarapaceAbility implements Ability {

    public static final String ID = "frost_carapace";

    private final float bigHitThreshold;
    private final int durationTicks;
    private final int cooldownTicks;
    private final float damageScale;
    private final int frostbiteTicks;

    private int activeTicks;
    private int cooldown;

    public FrostCarapaceAbility(StageConfig cfg) {
        this.bigHitThreshold = (float) cfg.paramDouble("carapaceBigHitThreshold", 8.0);
        this.durationTicks = cfg.paramInt("carapaceDurationTicks", 80);
        this.cooldownTicks = cfg.paramInt("carapaceCooldownTicks", 200);
        this.damageScale = (float) cfg.paramDouble("carapaceDamageScale", 0.2);
        this.frostbiteTicks = cfg.paramInt("frostbiteFreezeTicks", 240);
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

    public boolean isActive() {
        return activeTicks > 0;
    }

    @Override
    public void tick(SulfurPrimeEntity boss, ServerLevel level) {
        // The cooldown counts down while the shell is active too.
        if (cooldown > 0) {
            cooldown--;
        }
        if (activeTicks > 0) {
            activeTicks--;
            // Build visible frost on the boss, capped just below the freeze threshold.
            boss.setTicksFrozen(Math.min(boss.getTicksRequiredToFreeze() - 10, boss.getTicksFrozen() + 4));
            if (activeTicks % 5 == 0) {
                level.sendParticles(ParticleTypes.SNOWFLAKE, boss.getX(), boss.getY(0.5), boss.getZ(),
                        4, 0.5, 0.5, 0.5, 0.01);
            }
            // On the last shell tick, all frost is cleared at once.
            if (activeTicks == 0) {
                boss.setTicksFrozen(0);
                boss.playSound(SoundEvents.GLASS_BREAK, 0.8f, 1.4f);
            }
        }
    }

    /**
     * Damage passthrough - applies the shell mitigation when active, or arms
     * the shell off a big hit.
     */
    public float modifyIncomingDamage(SulfurPrimeEntity boss, ServerLevel level, DamageSource source, float damage) {
        // While the shell is up, every hit is scaled and none re-arms it. With the defaults, 10
        // damage becomes 2.
        if (isActive()) {
            boss.playSound(SoundEvents.POWDER_SNOW_BREAK, 1.0f, 1.6f);
            return damage * damageScale;
        }
        // The hit that arms the shell is returned unscaled, so only later hits are reduced.
        if (damage >= bigHitThreshold && cooldown <= 0) {
            activate(boss, level, source);
        }
        return damage;
    }

    private void activate(SulfurPrimeEntity boss, ServerLevel level, DamageSource source) {
        activeTicks = durationTicks;
        // The cooldown starts at activation and runs alongside the shell. With the defaults, 200
        // ticks against 80 leaves 120 ticks unshielded before it can arm again.
        cooldown = boss.scaleCooldown(cooldownTicks);
        boss.playSound(SoundEvents.GLASS_BREAK, 1.2f, 0.6f);
        level.sendParticles(ParticleTypes.SNOWFLAKE, boss.getX(), boss.getY(0.5), boss.getZ(),
                30, 0.7, 0.7, 0.7, 0.08);
        // The hit that triggered the shell freezes its attacker deep.
        if (source != null && source.getEntity() instanceof LivingEntity attacker && attacker.canFreeze()) {
            // max() never shortens an existing freeze. If the threshold is 140, the default pushes
            // the attacker to 380 ticks, 240 past the threshold.
            attacker.setTicksFrozen(Math.max(attacker.getTicksFrozen(), attacker.getTicksRequiredToFreeze() + frostbiteTicks));
            level.playSound(null, attacker.getX(), attacker.getY(), attacker.getZ(),
                    SoundEvents.PLAYER_HURT_FREEZE, SoundSource.HOSTILE, 1.0f, 1.0f);
            level.sendParticles(ParticleTypes.SNOWFLAKE, attacker.getX(), attacker.getY() + 1.0, attacker.getZ(),
                    16, 0.3, 0.6, 0.3, 0.05);
        }
    }

    @Override
    public void demo(SulfurPrimeEntity boss, ServerLevel level) {
        // A null source arms the shell without freezing anyone.
        cooldown = 0;
        activate(boss, level, null);
    }
}

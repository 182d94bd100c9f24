package dev.creator.sulfurprime.entity.ability;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.stage.StageConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Patched sulfur recovery.
 *
 * MIRROR — while the target is in range and in sight, heals the player receives
 * are copied to the boss (capped per second).
 * SECOND WIND — once the target stays far away or out of sight long enough, the
 * boss regenerates at a steady rate.
 * VENT — on a slow timer, after a telegraph, it vents; while venting it takes
 * extra damage by a multiplier.
 * FEINT — a chance-based share of vents are a bluff with a cold blue glow; the
 * counter-blast knocks the attacker back and resets the vent timer.
 */
public class PatchedRecoveryAbility implements Ability {
    public static final String ID = "patched_recovery";
    private static final double SEARCH_RADIUS = 64.0;

    private final double mirrorRange;
    private final double mirrorCapPerSecond;
    private final double secondWindDistance;
    private final int secondWindGraceTicks;
    private final int secondWindDistanceGraceTicks;
    private final double secondWindHealPerSecond;

    private final int ventIntervalTicks;
    private final int ventDurationTicks;
    private final int ventTelegraphTicks;
    private final double ventDamageMultiplier;
    private final double feintChance;
    private final float feintCounterDamage;
    private final double feintCounterKnockback;

    // Vent cycle. ventActiveTicks>0 == vented (coat thinned). While not vented we alternate
    // counting down to vent, telegraphing, then venting again.
    private int ventTimer;
    private int ventActiveTicks;
    private boolean telegraphed;
    private boolean feint;
    private boolean demoForceFeint;

    // Second Wind state.
    private int outOfLosTicks;
    private int outsideRangeTicks;

    // Mirror budget.
    private double mirrorBudget;
    private int budgetTimer;

    private double secondWindCarry;

    public PatchedRecoveryAbility(StageConfig cfg) {
        this.mirrorRange = cfg.paramDouble("mirrorRangeBlocks", 32.0D);
        this.mirrorCapPerSecond = cfg.paramDouble("mirrorCapPerSecond", 4.0D);
        this.secondWindDistance = cfg.paramDouble("secondWindDistanceBlocks", 16.0D);
        this.secondWindGraceTicks = cfg.paramInt("secondWindGraceTicks", 60);
        this.secondWindDistanceGraceTicks = cfg.paramInt("secondWindDistanceGraceTicks", 0);
        this.secondWindHealPerSecond = cfg.paramDouble("secondWindHealPerSecond", 12.0D);
        this.ventIntervalTicks = cfg.paramInt("ventIntervalTicks", 600); // ~30 s
        this.ventDurationTicks = cfg.paramInt("ventDurationTicks", 100); // ~5 s
        this.ventTelegraphTicks = cfg.paramInt("ventTelegraphTicks", 40);
        this.ventDamageMultiplier = cfg.paramDouble("ventDamageMultiplier", 1.75D);
        this.feintChance = cfg.paramDouble("feintChance", 0.0D);
        this.feintCounterDamage = (float) cfg.paramDouble("feintCounterDamage", 9.0D);
        this.feintCounterKnockback = cfg.paramDouble("feintCounterKnockback", 1.1D);
        // The first vent comes a full interval after construction. budgetTimer starts at 0, so the
        // first tick refills the mirror budget anyway.
        this.ventTimer = ventIntervalTicks;
        this.mirrorBudget = mirrorCapPerSecond;
    }

    @Override public String id() { return ID; }

    /**
     * Reports the ticks left until the next vent. The count stays frozen while a vent is active.
     */
    @Override public int cooldown() { return ventTimer; }

    @Override
    public void setCooldown(int ticks) {
        // A value of zero or below becomes 1, so the next non-venting tick may telegraph and start
        // the vent together.
        this.ventTimer = Math.max(1, ticks);
    }

    /** True while a real (non-feint) vent is active. */
    public boolean isVenting() {
        // Feints are excluded here, so during a feint mirrorArmed still returns true.
        return ventActiveTicks > 0 && !feint;
    }

    public boolean isFeinting() {
        return ventActiveTicks > 0 && feint;
    }

    public double getVentDamageMultiplier() {
        return ventDamageMultiplier;
    }

    @Override
    public void tick(SulfurPrimeEntity boss, ServerLevel level) {
        if (boss.isShard()) return;

        // Refills once every 20 ticks and discards whatever is left. It runs before the early
        // returns, so the refill continues through vents and while the target is dead.
        if (--budgetTimer <= 0) {
            budgetTimer = 20;
            mirrorBudget = mirrorCapPerSecond;
        }

        // The current target is used only if it is a player. Otherwise the nearest player within
        // 64 blocks is used, which may be null.
        Player target = boss.getTarget() instanceof Player tp
                ? tp : level.getNearestPlayer(boss, SEARCH_RADIUS);

        // Vent active — coat thin, RUSH WINDOW. Suppress everything else this window.
        if (tickVent(boss, level, target)) { outOfLosTicks = 0; return; }

        // A dead target clears the fractional heal carry and skips Second Wind entirely this tick.
        if (target != null && !target.isAlive()) { // target dead — bank nothing
            outOfLosTicks = 0; secondWindCarry = 0; return;
        }

        boolean lostTarget;
        if (target == null) {
            // With no player found, Second Wind starts at once with no grace period.
            outOfLosTicks = 0;
            lostTarget = true;
        } else {
            double dist = boss.distanceTo(target);
            // Counts consecutive ticks without sight. One visible tick restarts this grace.
            if (boss.hasLineOfSight(target)) outOfLosTicks = 0; else outOfLosTicks++;

            // Mirror: visible threat-tether while armed so the trade is legible.
            if (mirrorArmed(boss, target)) {
                drawTether(level, boss, target, ParticleTypes.ENCHANT, 1);
            }

            // Second Wind only ticks while disengaged (far OR LOS broken).
            if (dist > secondWindDistance) outsideRangeTicks++; else outsideRangeTicks = 0;
            // Both graces are strict comparisons. With the defaults, one tick beyond 16 blocks
            // already qualifies, while broken sight needs 61 ticks in a row.
            lostTarget = outsideRangeTicks > secondWindDistanceGraceTicks
                    || outOfLosTicks > secondWindGraceTicks;
        }

        // Nothing accrues at full health, and the else branch then clears the carry.
        if (lostTarget && boss.getHealth() < boss.getMaxHealth()) {
            // Only whole points are healed and the remainder carries. At 12 per second the carry
            // goes 0.6, then 1.2, which heals 1 and keeps 0.2.
            secondWindCarry += secondWindHealPerSecond / 20.0D;
            if (secondWindCarry >= 1.0D) {
                float add = (float) Math.floor(secondWindCarry);
                secondWindCarry -= add;
                boss.heal(add);
            }
            // Particles come every 6 ticks and the sound and message every 20. Both are keyed to
            // the boss's age, not to when Second Wind began.
            if (boss.tickCount % 6 == 0) {
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                        boss.getX(), boss.getY(0.6), boss.getZ(), 4, 0.5, 0.5, 0.5, 0.02);
            }
            if (boss.tickCount % 20 == 0) {
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.SULFUR_CUBE_ABSORB, SoundSource.HOSTILE, 0.7f, 1.5f);
                if (target != null) {
                    actionBar(target, Component.literal("SECOND WIND — IT IS REGENERATING").withStyle(ChatFormatting.GREEN));
                }
            }
        } else {
            secondWindCarry = 0;
        }
    }

    /** Drives the vent cycle. Returns true while a vent is active, including the tick it starts. */
    private boolean tickVent(SulfurPrimeEntity boss, ServerLevel level, Player target) {
        // Counts down before the checks, so the tick that reaches 0 still returns true. A vent
        // therefore blocks the rest of tick() for the starting tick plus ventDurationTicks more.
        if (ventActiveTicks > 0) {
            ventActiveTicks--;
            if (feint) {
                // Feint vent shows a cold blue coat.
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, boss.getX(), boss.getY(0.7), boss.getZ(),
                        6, 0.4, 0.3, 0.4, 0.05);
                level.sendParticles(ParticleTypes.SOUL, boss.getX(), boss.getY(0.4), boss.getZ(),
                        2, 0.5, 0.2, 0.5, 0.02);
            } else {
                level.sendParticles(ParticleTypes.LARGE_SMOKE, boss.getX(), boss.getY(0.7), boss.getZ(),
                        6, 0.4, 0.3, 0.4, 0.05);
                level.sendParticles(ParticleTypes.CLOUD, boss.getX(), boss.getY(0.4), boss.getZ(),
                        3, 0.5, 0.2, 0.5, 0.03);
            }
            // Feints show the same prompt as real vents.
            if (ventActiveTicks % 10 == 0 && target != null) {
                actionBar(target, Component.literal("VENTING — STRIKE NOW")
                        .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
            }
            if (ventActiveTicks == 0) {
                ventTimer = ventIntervalTicks; // restart the countdown to the next vent
                // Clearing telegraphed lets the next cycle roll for a feint again. The feint flag
                // itself stays set until that roll.
                telegraphed = false;
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.BEACON_DEACTIVATE, SoundSource.HOSTILE, 1f, 1.4f);
            }
            return true;
        }

        // Not venting — count to the vent, telegraph near it.
        ventTimer--;
        // Runs once per cycle. The feint roll happens here, so the telegraph already differs
        // between a feint and a real vent.
        if (!telegraphed && ventTimer <= ventTelegraphTicks) {
            telegraphed = true;
            // nextDouble is in [0, 1), so the default chance of 0 never feints and a chance of 1
            // always does. A forced feint is used up by a single roll.
            feint = demoForceFeint || boss.getRandom().nextDouble() < feintChance;
            demoForceFeint = false;
            if (feint) {
                // FEINT tell: high-pitched shot with soul flames.
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.4f, 1.9f);
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, boss.getX(), boss.getY(0.7), boss.getZ(),
                        20, 0.4, 0.4, 0.4, 0.06);
            } else {
                // REAL telegraph: low-pitched shot with smoke.
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 1.4f, 0.6f);
                level.sendParticles(ParticleTypes.SMOKE, boss.getX(), boss.getY(0.7), boss.getZ(),
                        20, 0.4, 0.4, 0.4, 0.06);
            }
            if (target != null) {
                actionBar(target, Component.literal("OVERHEATING…").withStyle(ChatFormatting.YELLOW));
            }
        }

        // The starting tick also returns true, so Second Wind and the tether are skipped from this
        // tick on.
        if (ventTimer <= 0) {
            ventActiveTicks = ventDurationTicks;
            if (feint) {
            // FEINT: a clean cold hiss, no blast.
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 1.6f, 1.7f);
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, boss.getX(), boss.getY(0.6), boss.getZ(),
                        40, 0.7, 0.5, 0.7, 0.15);
            } else {
                level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                        SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 1.6f, 0.8f);
                level.sendParticles(ParticleTypes.LARGE_SMOKE, boss.getX(), boss.getY(0.6), boss.getZ(),
                        40, 0.7, 0.5, 0.7, 0.15);
            }
            return true;
        }
        return false;
    }

    /**
     * Only a real vent disarms the mirror. During a feint it stays armed.
     */
    private boolean mirrorArmed(SulfurPrimeEntity boss, Player target) {
        return !isVenting() && target != null && target.isAlive()
                && boss.distanceTo(target) <= mirrorRange && boss.hasLineOfSight(target);
    }

    /** Mirror: hands a positive player heal to every living Prime nearby. */
    public static void onPlayerHealed(ServerPlayer player, float amount) {
        // Zero or negative heals and client-side calls are ignored. The box reaches 64 blocks out
        // from the player's bounds, and mirrorArmed then applies each boss's own range and sight
        // check.
        if (amount <= 0 || !(player.level() instanceof ServerLevel level)) return;
        for (SulfurPrimeEntity boss : level.getEntitiesOfClass(SulfurPrimeEntity.class,
                player.getBoundingBox().inflate(SEARCH_RADIUS), b -> b.isAlive() && !b.isShard())) {
            // Each boss draws on its own budget, so one heal can heal several bosses.
            if (boss.ability(ID) instanceof PatchedRecoveryAbility pr) {
                pr.mirror(boss, level, player, amount);
            }
        }
    }

    private void mirror(SulfurPrimeEntity boss, ServerLevel level, Player player, float amount) {
        if (!mirrorArmed(boss, player) || mirrorBudget <= 0) return;
        // The heal is clipped to what is left this second. With a cap of 4, a 6-point heal gives
        // 4, and nothing more is mirrored until the refill.
        float add = (float) Math.min(amount, mirrorBudget);
        // A boss at full health spends no budget.
        if (add <= 0 || boss.getHealth() >= boss.getMaxHealth()) return;
        mirrorBudget -= add;
        boss.heal(add);
        drawTether(level, boss, player, ParticleTypes.HAPPY_VILLAGER, 2);
        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, boss.getX(), boss.getY(0.6), boss.getZ(),
                8, 0.4, 0.4, 0.4, 0.05);
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.SULFUR_CUBE_ABSORB, SoundSource.HOSTILE, 0.9f, 1.7f);
    }

    /** Dot-line between boss and player so the Mirror trade reads before you commit. */
    private void drawTether(ServerLevel level, SulfurPrimeEntity boss, Player player,
                            SimpleParticleType particle, int perPoint) {
        Vec3 from = boss.position().add(0, boss.getBbHeight() * 0.6, 0);
        Vec3 to = player.position().add(0, player.getBbHeight() * 0.5, 0);
        Vec3 d = to.subtract(from);
        // Uses 1.5 points per block, at least 4. The loop skips both ends, so a 10-block line has
        // 15 points and 14 particles.
        int points = Math.max(4, (int) (d.length() * 1.5));
        for (int i = 1; i < points; i++) {
            double f = (double) i / points;
            level.sendParticles(particle, from.x + d.x * f, from.y + d.y * f, from.z + d.z * f,
                    perPoint, 0.02, 0.02, 0.02, 0.0);
        }
    }

    private void actionBar(Player player, Component message) {
        player.sendOverlayMessage(message);
    }

    /**
     * The feint trap springs: whoever swung into the bluff gets the molten core
     * turned back on them — a blast that knocks them clear and cancels the vent.
     */
    public void punishFeintAttack(SulfurPrimeEntity boss, ServerLevel level, LivingEntity attacker) {
        // Resets the whole vent cycle without checking isFeinting, so the next vent is a full
        // interval away.
        ventActiveTicks = 0;
        telegraphed = false;
        feint = false;
        ventTimer = ventIntervalTicks;
        // With a null attacker, only the reset and the effects happen.
        if (attacker != null) {
            attacker.hurtServer(level, boss.damageSources().mobAttack(boss), feintCounterDamage);
            double dx = attacker.getX() - boss.getX();
            double dz = attacker.getZ() - boss.getZ();
            // The floor avoids dividing by zero when the attacker stands straight above the boss.
            double len = Math.max(Math.sqrt(dx * dx + dz * dz), 0.001);
            // Replaces the attacker's motion rather than adding to it: a horizontal push away from
            // the boss and a fixed 0.45 upward.
            attacker.setDeltaMovement(dx / len * feintCounterKnockback, 0.45,
                    dz / len * feintCounterKnockback);
            // Flags the new motion to be sent to the client.
            attacker.hurtMarked = true;
        }
        level.playSound(null, boss.getX(), boss.getY(), boss.getZ(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.3f, 0.7f);
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, boss.getX(), boss.getY(0.5), boss.getZ(),
                40, 0.8, 0.6, 0.8, 0.25);
    }

    @Override
    public void demo(SulfurPrimeEntity boss, ServerLevel level) {
        // Toggles, so a second call before the next telegraph cancels the forced feint.
        demoForceFeint = !demoForceFeint;
        ventActiveTicks = 0;
        telegraphed = false;
        // Ends any active vent without its closing sound. The next tick falls inside the telegraph
        // window, so the vent starts ventTelegraphTicks ticks after this call.
        ventTimer = ventTelegraphTicks; // next vent telegraphs immediately
        if (boss.getTarget() == null) boss.setTarget(level.getNearestPlayer(boss, SEARCH_RADIUS));
    }
}

/*
 * Controller for a boss that is not a shard. On its first tick it re-applies the kit for a saved
 * cycle index. Each tick it runs the anti-kite leap, counts down the cycle timer and, when it
 * expires, moves the boss's core index to the next listed stage and applies that stage's kit with
 * an announcement. It then splits once at the health threshold, runs the merge countdown, and
 * applies enrage after the time limit. The core index and split flag live on the boss; the shard
 * list and timers live here. Restoring the kit runs before the cycle advance so a saved stage is
 * back in place before moving on.
 */
package dev.creator.sulfurprime.entity.ability;

import dev.creator.sulfurprime.SulfurPrimeMod;
import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.stage.StageConfig;
import dev.creator.sulfurprime.stage.StageManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Cycles sub-kits each interval, splits into shards at low health, and enrages after a time limit. */
public class CoreCycleAbility implements Ability {

    public static final String ID = "core_cycle";

    private final int cycleTicks;
    private final List<Integer> cycleStages;
    private final double splitAtHealthPct;
    private final double minionHealth;
    private final double shardDamageScale;
    private final int mergeWindowTicks;
    private final double mergeHealPct;
    private final int enrageAfterTicks;
    private final double enrageSpeedBonus;
    private final double enrageCooldownScale;
    private final double kiteDistance;
    private final int kiteTriggerTicks;
    private final int kiteCooldownTicks;

    /**
     * Also what cooldown() reports.
     */
    private int cycleTimer = 1; // fire soon after spawn so the first config lands quickly
    private int mergeTimer = -1;
    private final List<SulfurPrimeEntity> shards = new ArrayList<>();
    private boolean restored;
    private int kiteTicks;
    private int kiteCooldown;

    public CoreCycleAbility(StageConfig cfg) {
        // Seconds are converted to ticks at 20 per second, so 15 seconds becomes 300 ticks.
        cycleTicks = (int) (cfg.paramDouble("cycleSeconds", 15.0) * 20);
        List<Integer> stages = cfg.paramIntList("cycleStages");
        cycleStages = stages.isEmpty() ? List.of(2, 3, 4, 5) : stages;
        splitAtHealthPct = cfg.paramDouble("splitAtHealthPct", 0.5);
        minionHealth = cfg.paramDouble("minionHealth", 40.0);
        shardDamageScale = cfg.paramDouble("shardDamageScale", 0.6);
        mergeWindowTicks = (int) (cfg.paramDouble("mergeWindowSeconds", 10.0) * 20);
        mergeHealPct = cfg.paramDouble("mergeHealPct", 0.25);
        enrageAfterTicks = (int) (cfg.paramDouble("enrageAfterSeconds", 180.0) * 20);
        enrageSpeedBonus = cfg.paramDouble("enrageSpeedBonus", 0.30);
        enrageCooldownScale = cfg.paramDouble("enrageCooldownScale", 0.75);
        kiteDistance = cfg.paramDouble("kiteDistanceBlocks", 10.0);
        kiteTriggerTicks = (int) (cfg.paramDouble("kiteTriggerSeconds", 3.0) * 20);
        kiteCooldownTicks = cfg.paramInt("kiteCooldownTicks", 160);
    }

    @Override public String id() { return ID; }
    @Override public int cooldown() { return cycleTimer; }
    /**
     * Clamped to at least 1 so cooldown() never reads zero or less. The next decrement still fires
     * the cycle.
     */
    @Override public void setCooldown(int ticks) { cycleTimer = Math.max(1, ticks); }

    @Override
    public void tick(SulfurPrimeEntity boss, ServerLevel level) {
        if (boss.isShard()) return; // shards don't cycle; they fight with their locked kit

        if (!restored) {
            restored = true;
            // Restoring a mid-cycle save: re-apply the current config's kit without announcing it.
            // An index of -1 means "still the base config".
            if (boss.getCoreIdx() >= 0) {
                // The modulo keeps a saved index inside the current stage list.
                StageConfig current = StageManager.get(cycleStages.get(boss.getCoreIdx() % cycleStages.size()));
                if (current != null) boss.applySubKit(current, false);
            }
        }

        tickAntiKite(boss, level);

        if (--cycleTimer <= 0) {
            cycleTimer = cycleTicks;
            // From the base index of -1 this goes to 0, the first stage. With 4 stages, index 3
            // wraps to 0.
            int next = (boss.getCoreIdx() + 1) % cycleStages.size();
            boss.setCoreIdx(next);
            StageConfig sub = StageManager.get(cycleStages.get(next));
            if (sub != null) boss.applySubKit(sub, true);
        }

        // The split flag on the boss makes this run at most once. For example, with 400 max health
        // and 0.5, it fires at 200 or less.
        if (!boss.isSplitDone() && boss.getHealth() <= boss.getMaxHealth() * splitAtHealthPct) doSplit(boss, level);

        tickMerge(boss, level);
        tickEnrage(boss, level);
    }

    /** Anti-kite: a target that stays far off for too long is chased with a capped leap. */
    private void tickAntiKite(SulfurPrimeEntity boss, ServerLevel level) {
        if (kiteCooldown > 0) kiteCooldown--;
        LivingEntity target = boss.getTarget();
        if (target == null || !target.isAlive()) { kiteTicks = 0; return; }
        double dist = Math.hypot(target.getX() - boss.getX(), target.getZ() - boss.getZ());
        // Only consecutive ticks beyond kiteDistance count. Coming within range resets the streak.
        if (dist <= kiteDistance) { kiteTicks = 0; return; }
        kiteTicks++;
        // With the defaults, 3 seconds becomes 60 ticks of streak before a leap, and the ground
        // check stops a mid-air relaunch.
        if (kiteTicks < kiteTriggerTicks || kiteCooldown > 0 || !boss.onGround()) return;

        kiteTicks = 0;
        kiteCooldown = boss.scaleCooldown(kiteCooldownTicks);
        // If the target is far from the arena spawn, land on the spawn-to-target line at the
        // maximum allowed distance from spawn instead.
        Vec3 dest = target.position();
        Vec3 spawn = boss.arenaSpawn();
        if (spawn != null) {
            double home = Math.hypot(dest.x - spawn.x, dest.z - spawn.z);
            double maxFromHome = SulfurPrimeEntity.ARENA_MAX_DIST - GeyserSlamAbility.ARENA_LANDING_MARGIN;
            if (home > maxFromHome) {
                // Scales the spawn-to-target offset down. For example, with the spawn at the
                // origin, the target at (30, 40) and a limit of 25, home is 50 and f is 0.5,
                // giving (15, 20).
                double f = maxFromHome / home;
                dest = new Vec3(spawn.x + (dest.x - spawn.x) * f, dest.y, spawn.z + (dest.z - spawn.z) * f);
            }
        }
        Vec3 d = dest.subtract(boss.position());
        double horiz = Math.max(Math.hypot(d.x, d.z), 0.001);
        // Speed grows with distance and caps at 1.4. For example, 11 blocks gives 11 / 22 × 1.25 =
        // 0.625; the cap applies from about 24.6 blocks. The upward speed is always 0.95.
        double speed = Math.min(horiz / 22.0 * 1.25, 1.4);
        boss.setDeltaMovement(d.x / horiz * speed, 0.95, d.z / horiz * speed);
        boss.needsSync = true;
        boss.playSound(SoundEvents.SULFUR_CUBE_JUMP, boss.bossSoundVolume() * 1.3F, 0.5F);
        level.sendParticles(ParticleTypes.SULFUR_CUBE_GOO, boss.getX(), boss.getY(0.3), boss.getZ(),
                10, 0.4, 0.2, 0.4, 0.10);
    }

    private void doSplit(SulfurPrimeEntity boss, ServerLevel level) {
        boss.setSplitDone(true);
        shards.clear();
        // A shard that fails to create, or whose drawn stage is not defined, is skipped. With
        // fewer than two shards, tickMerge cancels the merge on its next call.
        for (int i = 0; i < 2; i++) {
            SulfurPrimeEntity shard = SulfurPrimeMod.SULFUR_PRIME.create(level, EntitySpawnReason.TRIGGERED);
            if (shard == null) continue;
            double angle = boss.getRandom().nextDouble() * Math.PI * 2;
            // Places the shard at a random angle on a circle of radius 1.5 around the boss,
            // slightly raised.
            shard.snapTo(boss.getX() + Math.cos(angle) * 1.5, boss.getY() + 0.3, boss.getZ() + Math.sin(angle) * 1.5);
            shard.initArena(boss.arenaSpawn() != null ? boss.arenaSpawn() : boss.position());
            // Each shard draws its stage independently, so both shards can get the same stage.
            int lockedStageId = cycleStages.get(boss.getRandom().nextInt(cycleStages.size()));
            StageConfig locked = StageManager.get(lockedStageId);
            // Skipping happens before addFreshEntity, so the created shard never enters the world.
            if (locked == null) continue;
            shard.becomeShard(locked, minionHealth, shardDamageScale);
            level.addFreshEntity(shard);
            boss.trackShard(shard);
            shards.add(shard);
        }
        // The timer is armed even if fewer than two shards spawned. tickMerge then handles
        // cancelling.
        mergeTimer = mergeWindowTicks;
        level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 1f, 1f, 1f),
                boss.getX(), boss.getY(0.5), boss.getZ(), 3, 0.2, 0.2, 0.2, 0);
        level.sendParticles(ParticleTypes.SULFUR_CUBE_GOO, boss.getX(), boss.getY(0.4), boss.getZ(),
                30, 0.8, 0.5, 0.8, 0.15);
        boss.playSound(SoundEvents.SULFUR_CUBE_SQUISH, boss.bossSoundVolume() * 1.5F, 0.5F);
    }

    private void tickMerge(SulfurPrimeEntity boss, ServerLevel level) {
        if (mergeTimer < 0) return;
        shards.removeIf(SulfurPrimeEntity::isRemoved);
        // Killing or removing either shard cancels the merge, so the boss gets no heal.
        if (shards.size() < 2 || shards.stream().anyMatch(s -> !s.isAlive())) { mergeTimer = -1; shards.clear(); return; }
        if (--mergeTimer <= 0) {
            for (SulfurPrimeEntity shard : shards) {
                level.sendParticles(ParticleTypes.SULFUR_CUBE_GOO, shard.getX(), shard.getY(0.5), shard.getZ(),
                        12, 0.3, 0.3, 0.3, 0.2);
                // Each shard is moved onto the boss before being discarded.
                shard.snapTo(boss.getX(), boss.getY(), boss.getZ());
                shard.discard();
            }
            shards.clear();
            mergeTimer = -1;
            // The heal is a fraction of max health. For example, 400 × 0.25 = 100.
            boss.heal((float) (boss.getMaxHealth() * mergeHealPct));
            level.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 1f, 1f, 1f),
                    boss.getX(), boss.getY(0.5), boss.getZ(), 2, 0.1, 0.1, 0.1, 0);
            boss.playSound(SoundEvents.SULFUR_CUBE_ABSORB, boss.bossSoundVolume() * 1.5F, 0.8F);
        }
    }

    private void tickEnrage(SulfurPrimeEntity boss, ServerLevel level) {
        // A negative start tick means no fight is running, so there is no enrage.
        if (boss.getFightStartTick() < 0) return;
        long elapsed = level.getGameTime() - boss.getFightStartTick();
        if (elapsed < enrageAfterTicks) return;
        // Called every tick once past the limit, not just once.
        boss.applyEnrage(enrageSpeedBonus, enrageCooldownScale);
        // The particle pulse shows on every 10th tick of elapsed fight time.
        if (elapsed % 10 == 0) {
            level.sendParticles(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 1f, 0.15f, 0.1f),
                    boss.getX(), boss.getY(0.5), boss.getZ(), 3, 0.5, 0.4, 0.5, 0);
        }
    }

    @Override
    public void demo(SulfurPrimeEntity boss, ServerLevel level) {
        cycleTimer = 1; // next tick advances to and applies the next config in the cycle
        // Enrages at once, regardless of how long the fight has run.
        boss.applyEnrage(enrageSpeedBonus, enrageCooldownScale);
    }
}

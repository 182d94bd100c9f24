/*
 * Passive healing and water control driven by two counters. Every 10 ticks (if enabled) it turns
 * water source blocks overlapping the boss into ice, skipping any block a player occupies. Every
 * scan interval it takes the nearest block that PlacedBlockTracker recorded within the radius
 * since the fight began, destroys it without drops, and heals the boss. The heal total is kept on
 * the boss and capped per fight. cooldown and setCooldown convert between remaining ticks and the
 * scan counter.
 */
package dev.creator.sulfurprime.entity.ability;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.stage.StageConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Eats nearby player-placed blocks to heal, and freezes water the boss touches unless a player is in it. */
public class ConsumeAbility implements Ability {

    public static final String ID = "consume";

    private final double radius;
    private final int scanIntervalTicks;
    private final int healPerBlock;
    private final int healCapPerFight;
    private final boolean freezeWater;

    /**
     * Counts up from 0 to scanIntervalTicks, unlike the other abilities, which count down.
     */
    private int scanTimer;
    private int waterTimer;

    public ConsumeAbility(StageConfig cfg) {
        radius = cfg.paramDouble("consumeRadiusBlocks", 6.0);
        scanIntervalTicks = cfg.paramInt("consumeScanIntervalTicks", 40);
        healPerBlock = cfg.paramInt("consumeHealPerBlock", 2);
        healCapPerFight = cfg.paramInt("consumeHealCapPerFight", 30);
        freezeWater = cfg.paramBool("freezeWater", true);
    }

    @Override public String id() { return ID; }
    /**
     * Remaining ticks until the next scan. For example, with an interval of 40 and a counter of
     * 15, 25 ticks remain.
     */
    @Override public int cooldown() { return Math.max(0, scanIntervalTicks - scanTimer); }
    /**
     * Inverse of cooldown: setCooldown(25) with an interval of 40 puts the counter at 15. Values
     * above the interval clamp the counter to 0, which means a full interval.
     */
    @Override public void setCooldown(int ticks) { scanTimer = Math.max(0, scanIntervalTicks - ticks); }

    @Override
    public void tick(SulfurPrimeEntity boss, ServerLevel level) {
        // The pre-increment makes the freeze run on every 10th tick. The water counter advances
        // only while freezing is enabled.
        if (freezeWater && ++waterTimer >= 10) { waterTimer = 0; freezeTouchedWater(boss, level); }
        if (++scanTimer < scanIntervalTicks) return;
        scanTimer = 0;
        // The cap is read from the boss's running total, so once it is reached no blocks are eaten
        // at all.
        if (boss.getConsumedHeal() >= healCapPerFight) return;

        BlockPos meal = PlacedBlockTracker.findNearest(level, boss.position(), radius, boss.getFightStartTick());
        if (meal == null) return;
        // A tracked position that is already air is dropped from the tracker. That scan heals
        // nothing, and the next try waits a full interval.
        if (level.getBlockState(meal).isAir()) { PlacedBlockTracker.forget(level, meal); return; }
        // Clips the last heal to the cap. For example, with 2 per block, a cap of 30 and 29
        // already consumed, the heal is 1.
        int give = Math.min(healPerBlock, healCapPerFight - boss.getConsumedHeal());
        if (give <= 0) return;

        level.destroyBlock(meal, false, boss, 512);
        PlacedBlockTracker.forget(level, meal);
        boss.addConsumedHeal(give);
        boss.heal(give);
        boss.playSound(SoundEvents.SULFUR_CUBE_ABSORB, boss.bossSoundVolume(), 1.1F);
        level.sendParticles(ParticleTypes.SULFUR_CUBE_GOO, meal.getX() + 0.5, meal.getY() + 0.5, meal.getZ() + 0.5,
                8, 0.3, 0.3, 0.3, 0.05);
    }

    private void freezeTouchedWater(SulfurPrimeEntity boss, ServerLevel level) {
        // Inflates the box 0.6 sideways and 0.2 vertically, so water just beside, under or above
        // the boss counts as touched.
        for (BlockPos p : BlockPos.betweenClosed(boss.getBoundingBox().inflate(0.6, 0.2, 0.6))) {
            FluidState fs = level.getFluidState(p);
            // Only still water sources whose block is plain water qualify. Flowing water and
            // waterlogged blocks are left alone.
            if (!fs.is(FluidTags.WATER) || !fs.isSource() || !level.getBlockState(p).is(Blocks.WATER)) continue;
            // A player box intersecting this one-block cube is enough to spare the block.
            boolean safe = level.getEntitiesOfClass(Player.class,
                    new AABB(new Vec3(p.getX(), p.getY(), p.getZ()), new Vec3(p.getX() + 1, p.getY() + 1, p.getZ() + 1))).isEmpty();
            if (safe) {
                level.setBlockAndUpdate(p, Blocks.ICE.defaultBlockState());
                level.playSound(null, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                        SoundEvents.GLASS_BREAK, SoundSource.HOSTILE, 0.5F, 1.8F);
            }
        }
    }

    @Override
    public void demo(SulfurPrimeEntity boss, ServerLevel level) {
        // Both counters start at their thresholds, so the pre-increments on the next tick fire a
        // scan and, if enabled, a freeze.
        scanTimer = scanIntervalTicks;
        waterTimer = 10;
    }
}

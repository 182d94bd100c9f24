/*
 * Runs a ground shockwave for the boss. tick detects the step from airborne to grounded and, once
 * the cooldown is spent and a target exists, startRing fixes the center at the boss's position.
 * While ringTick is non-negative, every tick goes to tickRing, which grows the radius, draws the
 * rim and damages entities in the newly covered band. Each victim's UUID is recorded so nothing is
 * hit twice per cast, and the cooldown restarts only when the ring ends.
 */
package dev.creator.sulfurprime.entity.ability;

import dev.creator.sulfurprime.SulfurPrimeMod;
import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.stage.StageConfig;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Shockwave ring. Fires when the boss lands after a fall/jump with a live target: a ground crack ring
 * grows to full radius over a few ticks and damages each entity once as the rim passes it.
 */
public class QuakeRingAbility implements Ability {

    public static final String ID = "quake_ring";
    public static final ResourceKey<DamageType> QUAKE_DAMAGE_TYPE = ResourceKey.create(Registries.DAMAGE_TYPE, SulfurPrimeMod.id("quake"));

    private final int cooldownTicks;
    private final double radius;
    private final int expandTicks;
    private final float damage;
    private final int shieldDisableTicks;
    private int cooldown;

    /**
     * Starts true so a boss already standing on the ground on its first tick does not count as
     * having just landed.
     */
    private boolean wasOnGround = true;
    /**
     * -1 means no ring is active; otherwise it counts ticks of the current ring up to expandTicks.
     */
    private int ringTick = -1;
    private Vec3 ringCenter = null;
    /**
     * Cleared by each startRing, so a new cast can hit the same entities again.
     */
    private final Set<UUID> hitThisCast = new HashSet<>();
    private boolean demoRequested;

    public QuakeRingAbility(StageConfig cfg) {
        this.cooldownTicks = cfg.paramInt("quakeCooldownTicks", 200);
        this.radius = cfg.paramDouble("quakeRadius", 6.0);
        this.expandTicks = cfg.paramInt("quakeExpandTicks", 12);
        this.damage = (float) cfg.paramDouble("quakeDamage", 6.0);
        this.shieldDisableTicks = cfg.paramInt("shieldDisableTicks", 60);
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
        cooldown = ticks;
    }

    @Override
    public void tick(SulfurPrimeEntity boss, ServerLevel level) {
        // While a ring runs, the cooldown does not count down and wasOnGround is not refreshed.
        if (ringTick >= 0) {
            tickRing(boss, level);
            return;
        }
        // Uses the previous tick's ground state before the next line overwrites it.
        boolean landed = boss.onGround() && !wasOnGround;
        wasOnGround = boss.onGround();
        if (cooldown > 0) {
            cooldown--;
        }
        if (demoRequested) {
            demoRequested = false;
            startRing(boss, level);
            return;
        }
        if (cooldown <= 0 && landed && boss.getTarget() != null) {
            startRing(boss, level);
        }
    }

    private void startRing(SulfurPrimeEntity boss, ServerLevel level) {
        ringTick = 0;
        ringCenter = boss.position();
        hitThisCast.clear();
        level.playSound(null, ringCenter.x, ringCenter.y, ringCenter.z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.2F, 0.5F);
    }

    private void tickRing(SulfurPrimeEntity boss, ServerLevel level) {
        Vec3 center = ringCenter;
        if (center == null) {
            ringTick = -1;
            return;
        }
        ringTick++;
        // Radius grows linearly and holds at full size; with radius 6 and expandTicks 12, tick 1
        // gives r 0.5 and prevR 0, and tick 2 gives r 1.0 and prevR 0.5.
        double r = radius * Math.min(1.0, ringTick / (double) expandTicks);
        double prevR = radius * Math.max(0.0, (ringTick - 1) / (double) expandTicks);

        BlockParticleOption crack = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.OBSIDIAN.defaultBlockState());
        // About ten points per block of radius, never fewer than ten: r 6 gives 60 points, r 0.5
        // gives 10.
        int points = Math.max(10, (int) (r * 10));
        for (int i = 0; i < points; i++) {
            double angle = 2 * Math.PI * i / points;
            double px = center.x + Math.cos(angle) * r;
            double pz = center.z + Math.sin(angle) * r;
            level.sendParticles(crack, px, center.y + 0.1, pz, 1, 0.05, 0.1, 0.05, 0.0);
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.CRIT, px, center.y + 0.3, pz, 1, 0.05, 0.15, 0.05, 0.05);
            }
        }

        // Damaging shockwave hits each entity once as the rim passes it while expanding outward.
        AABB zone = new AABB(new Vec3(center.x - r, center.y - 2, center.z - r), new Vec3(center.x + r, center.y + 2.5, center.z + r));
        // The box only prefilters a square from 2 below to 2.5 above the center; the horizontal
        // distance check below does the circular test.
        for (LivingEntity victim : level.getEntitiesOfClass(LivingEntity.class, zone,
                e -> e != boss && e.isAlive() && !hitThisCast.contains(e.getUUID()))) {
            double dist = Math.hypot(victim.getX() - center.x, victim.getZ() - center.z);
            // Only the band between prevR and r is hit, so each tick covers what the rim just
            // crossed; on tick 1 the inner bound is dropped so an entity at distance 0 is still
            // hit.
            if (dist > r || (dist <= prevR && ringTick > 1)) {
                continue;
            }
            hitThisCast.add(victim.getUUID());
            // Read before hurtServer so the shield check uses the state at the moment of the hit.
            boolean wasBlocking = victim.isBlocking();
            ItemStack blockingWith = victim.getItemBlockingWith();
            DamageSource source = new DamageSource(
                    level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(QUAKE_DAMAGE_TYPE), boss);
            victim.hurtServer(level, source, damage);
            if (wasBlocking && blockingWith != null) {
                BlocksAttacks blocksAttacks = blockingWith.get(DataComponents.BLOCKS_ATTACKS);
                if (blocksAttacks != null) {
                    // Ticks become seconds here: 60 ticks gives 3.0 seconds.
                    blocksAttacks.disable(level, victim, shieldDisableTicks / 20.0F, blockingWith);
                }
            }
        }

        // The cooldown is passed through the boss's scaleCooldown before it starts.
        if (ringTick >= expandTicks) {
            ringTick = -1;
            ringCenter = null;
            cooldown = boss.scaleCooldown(cooldownTicks);
        }
    }

    @Override
    public void demo(SulfurPrimeEntity boss, ServerLevel level) {
        // The next idle tick starts the ring regardless of landing, cooldown or target; a player
        // within 24 blocks is chosen only when no target is set, and the lookup can leave it null.
        cooldown = 0;
        demoRequested = true;
        if (boss.getTarget() == null) {
            boss.setTarget(level.getNearestPlayer(boss, 24.0));
        }
    }
}

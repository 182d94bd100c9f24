package dev.creator.sulfurprime.entity;

import dev.creator.sulfurprime.SulfurPrimeMod;
import dev.creator.sulfurprime.entity.ability.Ability;
import dev.creator.sulfurprime.entity.ability.ChaseSlamAbility;
import dev.creator.sulfurprime.entity.ability.CoreCycleAbility;
import dev.creator.sulfurprime.entity.ability.CrystalSkinAbility;
import dev.creator.sulfurprime.entity.ability.FrostCarapaceAbility;
import dev.creator.sulfurprime.entity.ability.PatchedRecoveryAbility;
import dev.creator.sulfurprime.stage.StageConfig;
import dev.creator.sulfurprime.stage.StageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SulfurCubeArchetype;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.cubemob.AbstractCubeMob;
import net.minecraft.world.entity.monster.cubemob.SulfurCube;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

/**
 * SULFUR PRIME — the ability-driven boss Sulfur Cube.
 *
 * Multi-stage encounters: stats, boss bar, body core, drops and the ability kit are read from a
 * StageConfig; abilities kept across a stage swap keep their cooldowns.
 *
 * Stock sulfur cube behaviour such as pickup, explosion, breeding, priming and fall damage is switched off.
 */
public class SulfurPrimeEntity extends SulfurCube {

    /**
     * A fresh UUID per instance; the bar is not saved and is rebuilt from stage data on load.
     */
    private final ServerBossEvent bossBar =
            new ServerBossEvent(UUID.randomUUID(), Component.literal("SULFUR PRIME"),
                    BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.PROGRESS);

    private final List<Ability> abilities = new ArrayList<>();

    // ---- persisted encounter state ----
    private int stageId = 1;
    // The arena is everything within ARENA_MAX_DIST horizontally of the anchor and not more than
    // ARENA_FLOOR_TOLERANCE below its floor. A boss outside it is teleported back.
    private Vec3 arenaSpawn = null;
    /**
     * NaN means no floor check.
     */
    private double arenaFloorY = Double.NaN;
    private int consumedHeal = 0;       // absorbed heal
    private int enrageTicks = 0;
    /**
     * -1 means the fight has not started.
     */
    private long fightStartTick = -1L;   // game time of the first tick

    // ---- shard state ----
    private boolean shard = false;           // this instance is a split shard
    private boolean splitDone = false;
    private int coreIdx = -1;

    // ---- transient enrage state (not in save data) ----
    private boolean enraged = false;
    private double cooldownScale = 1.0;
    private String barBaseName = "SULFUR PRIME";

    /** Shards spawned from this boss (server-side refs for despawn-on-removal). */
    private final List<SulfurPrimeEntity> trackedShards = new ArrayList<>();

    public SulfurPrimeEntity(EntityType<? extends SulfurPrimeEntity> type, Level level) {
        super(type, level);
        // Together with removeWhenFarAway returning false, this keeps the boss loaded-persistent.
        this.setPersistenceRequired(); // boss never despawns
    }

    public static AttributeSupplier.Builder createSulfurPrimeAttributes() {
        return SulfurCube.createSulfurCubeAttributes()
                .add(Attributes.ATTACK_DAMAGE, 3.0D)
                .add(Attributes.FOLLOW_RANGE, 64.0D);
    }

    // -------------------------------------------------------------------------
    // STOCK-BEHAVIOUR OVERRIDES.
    // -------------------------------------------------------------------------

    /** Prime's identity lives in the stage config, never in the item it was fed. */
    @Override public boolean hasBodyItem() { return false; }

    /** Never morphs from fed items. */
    @Override public List<SulfurCubeArchetype> matchingArchetypes(ItemStack stack) { return new ArrayList<>(); }

    /** No stock explosion. */
    @Override public boolean canExplode() { return false; }

    @Override public boolean primeTime(boolean onAnyMob) { return false; }

    /**
     * When the BODY item changes to a non-empty stack, all goals are removed and registered again.
     */
    @Override
    protected Map<EquipmentSlot, ItemStack> collectEquipmentChanges(Map<EquipmentSlot, ItemStack> lastEquipmentItems) {
        ItemStack oldBody = lastEquipmentItems.get(EquipmentSlot.BODY);
        ItemStack newBody = this.getItemBySlot(EquipmentSlot.BODY);
        // The old BODY stack is read before the super call. A null entry (no recorded item) counts
        // as no change, so goals are only rebuilt when a known body item is replaced.
        boolean hadBody = oldBody != null && this.equipmentHasChanged(oldBody, newBody);
        Map<EquipmentSlot, ItemStack> map = super.collectEquipmentChanges(lastEquipmentItems);
        // Any change to a non-empty BODY item rebuilds every goal, so setBodyCore during a stage
        // change or sub-kit swap also re-registers the chase and targeting goals. Clearing the
        // slot keeps the current goals.
        if (hadBody && !newBody.isEmpty()) {
            this.removeAllGoals(goal -> true);
            this.targetSelector.removeAllGoals(goal -> true);
            this.registerGoals();
        }
        return map;
    }

    /** Replaces the stock behaviour goals with the boss's own chase goal. */
    @Override
    protected void addBehaviourGoals() {
        this.goalSelector.addGoal(2, new ChaseSlamAbility.ChaseGoal(this));
    }

    @Override
    protected void addTargetingGoals() {
        // true requires line of sight to the target player.
        this.targetSelector.addGoal(1, new NearestAttackableTargetGoal<>(this, Player.class, true));
    }

    // -------------------------------------------------------------------------
    // SIZE
    // -------------------------------------------------------------------------

    @Override
    public void setSize(int size, boolean updateHealth) {
        // Shards may shrink to size 1; the boss never goes below 2. The speed is recomputed on
        // every resize, e.g. size 2 at speedMultiplier 1.5 gives (0.2 + 0.2) * 1.5 = 0.6.
        super.setSize(shard ? Math.max(1, size) : Math.max(2, size), updateHealth);
        // Re-tune the base move speed to the current size and stage multiplier.
        StageConfig cfg = StageManager.get(stageId);
        // Guarded because the stage may be unknown and the attribute may be absent when this runs.
        if (cfg != null && this.getAttribute(Attributes.MOVEMENT_SPEED) != null) {
            this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue(
                    (0.2D + 0.1D * getSize()) * cfg.speedMultiplier);
        }
    }

    /** Prime always spawns at the boss size. */
    @Override
    protected void setSpawnSize(ServerLevelAccessor world, DifficultyInstance difficulty) {
        this.setAge(0);
        // Boss instances start at size 2 regardless of difficulty.
        this.setSize(2, true);
    }

    /**
     * Stage-authoritative max HP; falls back to the stock value when the stage is unknown. A shard
     * keeps the max HP that becomeShard gave it, so a resize on load does not replace the saved one.
     */
    @Override
    protected void setcubeMobHealth(int actualSize) {
        if (shard) {
            return;
        }
        StageConfig cfg = StageManager.get(stageId);
        if (cfg != null) {
            // Stage max health does not depend on size.
            this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(cfg.maxHealth);
        } else {
            super.setcubeMobHealth(actualSize);
        }
    }

    /** No stock splitting. */
    @Override protected int getSplitCount() { return 0; }

    @Override public AbstractCubeMob getBreedOffspring(ServerLevel level, AgeableMob partner) { return null; }

    // -------------------------------------------------------------------------
    // DISABLE PASSIVE MOB INTERACTIONS.
    // -------------------------------------------------------------------------

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    @Override
    public boolean canBePickedUpWithBucket(ItemStack itemStack) {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public boolean readyForShearing() {
        return false;
    }

    @Override
    public boolean canPickUpLoot() {
        return false;
    }

    @Override
    protected void pickUpItem(ServerLevel serverLevel, ItemEntity itemEntity) {
        // never picks up items
    }

    @Override
    public boolean removeWhenFarAway(double d) {
        return false;
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        return false;
    }

    @Override
    protected void dropCustomDeathLoot(ServerLevel serverLevel, DamageSource damageSource, boolean bl) {
        // Stock drops come first; stage loot is added on top.
        super.dropCustomDeathLoot(serverLevel, damageSource, bl);
        if (shard) {
            return; // shards drop no stage loot
        }
        StageConfig cfg = StageManager.get(stageId);
        if (cfg == null || cfg.drops.isEmpty()) {
            return;
        }
        for (StageConfig.DropEntry entry : cfg.drops) {
            ItemStack template = buildDropStack(serverLevel, entry);
            if (template.isEmpty()) {
                SulfurPrimeMod.LOGGER.warn("[SULFUR PRIME] stage {} has unknown drop item '{}'", cfg.id, entry.item);
                continue;
            }
            // A count of 0 or less still drops one item. Larger counts are split into max-size
            // stacks, e.g. 100 with a stack size of 64 drops 64 then 36.
            int remaining = Math.max(1, entry.count);
            while (remaining > 0) {
                int n = Math.min(remaining, template.getMaxStackSize());
                remaining -= n;
                ItemEntity drop = this.spawnAtLocation(serverLevel, template.copyWithCount(n),
                        new Vec3(0.0D, this.getBbHeight() * 0.5D, 0.0D));
                if (drop != null) {
                    // Horizontal speed is within ±0.275 on each axis, vertical between 0.35 and
                    // 0.70.
                    drop.setDeltaMovement((this.random.nextDouble() - 0.5D) * 0.55D,
                            0.35D + this.random.nextDouble() * 0.35D, (this.random.nextDouble() - 0.5D) * 0.55D);
                }
            }
        }
        serverLevel.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 1.0f, 0.85f, 0.3f), this.getX(), this.getY(0.5D), this.getZ(), 2, 0.1D, 0.1D, 0.1D, 0.0D);
        serverLevel.sendParticles(ParticleTypes.SULFUR_CUBE_GOO, this.getX(), this.getY(0.3D), this.getZ(), 20, 0.6D, 0.4D, 0.6D, 0.1D);
        // cfg is non-null here because of the early return above.
        if (cfg.drops.size() >= 6) {
            // large drop tables get an extra totem + flash burst
            serverLevel.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, this.getX(), this.getY(0.6D), this.getZ(), 50, 1.2D, 0.8D, 1.2D, 0.3D);
            serverLevel.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 1.0f, 1.0f, 1.0f), this.getX(), this.getY(0.5D), this.getZ(), 3, 0.3D, 0.3D, 0.3D, 0.0D);
        }
    }

    /** Turns a DropEntry into the stack to spawn: item, optional potion, enchantments and custom name. */
    private ItemStack buildDropStack(ServerLevel serverLevel, StageConfig.DropEntry entry) {
        if (entry.item == null) {
            return ItemStack.EMPTY;
        }
        ItemStack base = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.item)));
        // An unknown item id produces an empty stack, which the caller logs and skips.
        if (base.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (entry.potion != null) {
            // An unknown potion id is silently ignored.
            BuiltInRegistries.POTION.get(Identifier.parse(entry.potion)).ifPresent(
                    potion -> base.set(DataComponents.POTION_CONTENTS, new PotionContents(potion)));
        }
        ItemStack stack = base;
        if (entry.enchantLevels > 0) {
            // The returned stack replaces base because enchanting may return a different stack.
            stack = EnchantmentHelper.enchantItem(this.random, stack, entry.enchantLevels,
                    serverLevel.registryAccess(),
                    serverLevel.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(EnchantmentTags.IN_ENCHANTING_TABLE));
        }
        if (entry.name != null) {
            // named drops also get a forced enchantment glint
            stack.set(DataComponents.CUSTOM_NAME, Component.literal(entry.name));
            stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
        }
        return stack;
    }

    @Override
    public boolean requiresCustomPersistence() {
        return true;
    }

    // -------------------------------------------------------------------------
    // TICK — AI is server-authoritative.
    // -------------------------------------------------------------------------

    @Override
    protected void customServerAiStep(ServerLevel level) {
        super.customServerAiStep(level);

        // Lazy setup on the first server tick, unless initArena was called earlier or the arena
        // was loaded from save.
        if (arenaSpawn == null) {
            initArena(this.position());
        }
        if (fightStartTick < 0L) {
            fightStartTick = level.getGameTime();
        }

        clampToArena();

        // Copy: abilities may change the kit while ticking.
        for (Ability ability : List.copyOf(abilities)) {
            ability.tick(this, level);
        }

        // Guards against division by zero when max health is 0.
        bossBar.setProgress(getMaxHealth() > 0.0F ? getHealth() / getMaxHealth() : 0.0F);
    }

    public static final double ARENA_MAX_DIST = 40.0D;
    private static final double ARENA_FLOOR_TOLERANCE = 5.0D;

    /** Horizontal leash around the anchor plus a floor below it: leaving either snaps the boss back to the anchor. */
    private void clampToArena() {
        if (arenaSpawn == null) {
            return;
        }
        // A NaN floor disables the fall check. With the floor at 64 the boss is snapped back below
        // y 59.
        boolean fell = !Double.isNaN(arenaFloorY) && this.getY() < arenaFloorY - ARENA_FLOOR_TOLERANCE;
        double horiz = Math.hypot(this.getX() - arenaSpawn.x, this.getZ() - arenaSpawn.z);
        if (fell || horiz > ARENA_MAX_DIST) {
            // Snaps to the anchor's own y, which equals the floor unless a save supplied a
            // different floor.
            this.snapTo(arenaSpawn.x, arenaSpawn.y, arenaSpawn.z);
            this.setDeltaMovement(Vec3.ZERO);
        }
    }

    /** Anchors the arena at the given position; its y becomes the floor. */
    public void initArena(Vec3 spawnPos) {
        this.arenaSpawn = spawnPos;
        this.arenaFloorY = spawnPos.y;
    }

    public Vec3 arenaSpawn() {
        return arenaSpawn;
    }

    // -------------------------------------------------------------------------
    // COMBAT HOOKS.
    // -------------------------------------------------------------------------

    @Override
    public boolean hurtServer(ServerLevel serverLevel, DamageSource damageSource, float amount) {
        // Mirrors the stock rejection rules (invulnerability, death, hurt cooldown) so abilities only
        // react to hits that will actually be processed.
        boolean willHurt = !this.isInvulnerableTo(serverLevel, damageSource) && !this.isDeadOrDying()
                && (this.invulnerableTime <= 10.0F || damageSource.is(DamageTypeTags.BYPASSES_COOLDOWN) || amount > this.lastHurt);

        float dealt = amount;
        if (willHurt) {
            // hitting a feinting boss triggers its punish
            for (Ability a : abilities) {
                // Only an attacking LivingEntity other than the boss triggers the punish, and only
                // the first feinting ability responds.
                if (a instanceof PatchedRecoveryAbility p && p.isFeinting()
                        && damageSource.getEntity() instanceof LivingEntity feinter && feinter != this) {
                    p.punishFeintAttack(this, serverLevel, feinter);
                    break;
                }
            }
            PatchedRecoveryAbility vent = null;
            for (Ability a : abilities) {
                if (a instanceof PatchedRecoveryAbility p && p.isVenting()) {
                    vent = p;
                    break;
                }
            }
            // Venting takes precedence over FrostCarapace: while any PatchedRecoveryAbility vents,
            // the carapace never sees the hit. Only the first carapace in the kit is consulted.
            if (vent != null) {
                dealt = amount * (float) vent.getVentDamageMultiplier();
            } else {
                for (Ability a : abilities) {
                    if (a instanceof FrostCarapaceAbility fc) {
                        dealt = fc.modifyIncomingDamage(this, serverLevel, damageSource, amount);
                        break;
                    }
                }
            }
        }
        return super.hurtServer(serverLevel, damageSource, dealt);
    }

    @Override
    public ProjectileDeflection deflection(Projectile projectile) {
        // The first CrystalSkinAbility decides every deflection; without one the stock rule
        // applies.
        for (Ability a : abilities) {
            if (a instanceof CrystalSkinAbility crystal) {
                return crystal.deflectionFor(this, projectile);
            }
        }
        return super.deflection(projectile);
    }

    // -------------------------------------------------------------------------
    // MOVEMENT HELPER (abilities call this; steering runs through the cube's own move control).
    // -------------------------------------------------------------------------

    public void steerToward(LivingEntity target) {
        this.lookAt(target, 10.0F, 10.0F);
        // Steering only applies with the cube move control; otherwise the boss only turns to look.
        if (this.moveControl instanceof AbstractCubeMob.CubeMobMoveControl<?> control) {
            control.setDirection(this.getYRot(), true);
        }
    }

    public float bossSoundVolume() {
        return getSoundVolume();
    }

    // -------------------------------------------------------------------------
    // STATE ACCESSORS (abilities / waves / item use).
    // -------------------------------------------------------------------------

    public int getStageId() {
        return stageId;
    }

    public long getFightStartTick() {
        return fightStartTick;
    }

    public int getConsumedHeal() {
        return consumedHeal;
    }

    /**
     * No bound is applied; callers decide how large this may grow.
     */
    public void addConsumedHeal(int amount) {
        consumedHeal += amount;
    }

    public List<Ability> getAbilities() {
        return abilities;
    }

    /** First active ability with this id, or null. */
    public Ability ability(String id) {
        for (Ability a : abilities) {
            if (a.id().equals(id)) {
                return a;
            }
        }
        return null;
    }

    // -------------------------------------------------------------------------
    // STAGE APPLICATION
    // -------------------------------------------------------------------------

    /**
     * Full stage transition: heals to full, clears enrage and resets the fight timer, split and
     * core state. Abilities present in both kits keep their cooldowns.
     */
    public void applyStage(StageConfig cfg, boolean playFx) {
        // -1 makes the next server tick restamp the fight start.
        fightStartTick = -1L;
        splitDone = false;
        coreIdx = -1;
        // Enrage is cleared before the kit swap, which also restores the bar name and removes the
        // speed modifier.
        clearEnrage();
        applyInternal(cfg, true);
        if (playFx && this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 1.0f, 1.0f, 1.0f), this.getX(), this.getY(0.5D), this.getZ(), 2, 0.1D, 0.1D, 0.1D, 0.0D);
            this.playSound(SoundEvents.SULFUR_CUBE_ABSORB, this.bossSoundVolume(), 1.2f);
        }
    }

    /** In-place stage refresh: no heal, cooldowns persist. */
    public void refreshStage(StageConfig cfg) {
        applyInternal(cfg, false);
    }

    private void applyInternal(StageConfig cfg, boolean heal) {
        // 1. carry live cooldowns across the kit swap (kept abilities keep their timers)
        Map<String, Integer> carried = new HashMap<>();
        for (Ability a : abilities) {
            carried.put(a.id(), a.cooldown());
        }

        // 2. rebuild kit
        rebuildFromStage(cfg);

        // 3. restore carried cooldowns for abilities present in both kits
        for (Ability a : abilities) {
            Integer cd = carried.get(a.id());
            if (cd != null) {
                a.setCooldown(cd);
            }
        }

        // 4. stats + body core
        this.setAge(0);
        // Max health is set before setHealth so a heal fills the new maximum. A refresh clamps
        // instead, e.g. 300 HP against a new max of 200 leaves 200.
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(cfg.maxHealth);
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(cfg.attackDamage);
        this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue((0.2D + 0.1D * getSize()) * cfg.speedMultiplier);
        this.setHealth(heal ? this.getMaxHealth() : Math.min(this.getHealth(), this.getMaxHealth()));
        // A changed, non-empty core item makes collectEquipmentChanges rebuild the goals.
        setBodyCore(cfg.coreBlock, cfg.id);
    }

    /** Puts the stage's coreBlock item in the BODY slot. */
    private void setBodyCore(String coreBlockId, int forStage) {
        // "cycle": the body item is left unchanged
        if ("cycle".equals(coreBlockId)) {
            return;
        }
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(coreBlockId));
        ItemStack st = new ItemStack(item);
        // An unknown id still empties the BODY slot.
        if (st.isEmpty()) {
            SulfurPrimeMod.LOGGER.warn("[SULFUR PRIME] unknown coreBlock '{}' for stage {}", coreBlockId, forStage);
        }
        this.setItemSlot(EquipmentSlot.BODY, st);
    }

    /** Rebuilds the ability kit from a stage's ability list (full teardown — see applyStage/refreshStage). */
    private void rebuildFromStage(StageConfig cfg) {
        this.stageId = cfg.id;
        this.barBaseName = cfg.displayName;
        updateBossBarName();
        this.bossBar.setColor(parseColor(cfg.bossBarColor));

        // Old instances are discarded. Fresh abilities keep whatever cooldown Ability.create gives
        // them unless a caller restores one.
        abilities.clear();
        for (String id : cfg.abilities) {
            Ability ability = Ability.create(id, cfg);
            if (ability != null) {
                abilities.add(ability);
            } else {
                SulfurPrimeMod.LOGGER.warn("[SULFUR PRIME] stage {} lists unknown ability '{}'", cfg.id, id);
            }
        }
    }

    private void updateBossBarName() {
        bossBar.setName(Component.literal(barBaseName + (enraged ? " — ENRAGED" : "")));
    }

    // ---- shard state ----

    public boolean isShard() {
        return shard;
    }

    public boolean isSplitDone() {
        return splitDone;
    }

    public void setSplitDone(boolean v) {
        splitDone = v;
    }

    public int getCoreIdx() {
        return coreIdx;
    }

    public void setCoreIdx(int v) {
        coreIdx = v;
    }

    /** Server-side shard tracking for despawn-on-removal. */
    public void trackShard(SulfurPrimeEntity shardEntity) {
        trackedShards.add(shardEntity);
    }

    /** Scales a cooldown by the current enrage cooldown factor (at least 1 tick). */
    public int scaleCooldown(int base) {
        // The result is truncated, then floored at 1, e.g. 100 * 0.5 = 50, and 1 * 0.5 = 0.5
        // becomes 1.
        return Math.max(1, (int) (base * cooldownScale));
    }

    /**
     * Swaps in a sub-kit: keeps CoreCycleAbility and the abilities of the own stage, drops the rest,
     * and adds the sub stage's other abilities (carried cooldown, else 20 ticks). Also sets the body
     * core and boss bar colour from the sub stage, with an optional absorb flash.
     */
    public void applySubKit(StageConfig sub, boolean flourish) {
        // If the own stage is unknown, only CoreCycleAbility survives the swap.
        StageConfig own = StageManager.get(stageId);
        Map<String, Integer> carried = new HashMap<>();
        List<Ability> kept = new ArrayList<>();
        for (Ability a : abilities) {
            carried.put(a.id(), a.cooldown());
            if (a instanceof CoreCycleAbility || (own != null && own.hasAbility(a.id()))) {
                kept.add(a);
            }
        }
        abilities.clear();
        abilities.addAll(kept);
        for (String id : sub.abilities) {
            // Own-kit and core_cycle abilities are already kept above; creating them again would
            // duplicate them.
            if ("core_cycle".equals(id) || own != null && own.hasAbility(id)) {
                continue; // the own kit owns these
            }
            Ability ability = Ability.create(id, sub);
            if (ability != null) {
                Integer cd = carried.get(id);
                // New sub-kit abilities wait 20 ticks unless they had a cooldown in the previous
                // kit.
                ability.setCooldown(cd != null ? cd : 20);
                abilities.add(ability);
            }
        }
        // stageId and stats stay unchanged, so a save stores the own stage and a reload rebuilds
        // the own kit without the sub-kit.
        setBodyCore(sub.coreBlock, sub.id);
        this.bossBar.setColor(parseColor(sub.bossBarColor));
        if (flourish && this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ColorParticleOption.create(ParticleTypes.FLASH, 1.0f, 1.0f, 1.0f), this.getX(), this.getY(0.5D), this.getZ(), 2, 0.1D, 0.1D, 0.1D, 0.0D);
            this.playSound(SoundEvents.SULFUR_CUBE_ABSORB, this.bossSoundVolume(), 1.4f);
        }
    }

    /** Turns THIS entity into a shard with the given stage's kit and look, scaled stats and no boss bar. SIZE forced to 1. */
    public void becomeShard(StageConfig aesthetic, double maxHealth, double damageScale) {
        this.shard = true;
        // shard is set before this call so the size-1 floor in setSize applies; otherwise the size
        // would be raised to 2.
        this.setSize(1, false);
        // This sets stageId to the aesthetic stage, so a saved shard reloads with that stage's
        // kit.
        rebuildFromStage(aesthetic);
        this.getAttribute(Attributes.MAX_HEALTH).setBaseValue(maxHealth);
        this.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(aesthetic.attackDamage * damageScale);
        this.getAttribute(Attributes.MOVEMENT_SPEED).setBaseValue((0.2D + 0.1D * getSize()) * aesthetic.speedMultiplier);
        // Health is set after the new max so it is not clamped to the previous maximum.
        this.setHealth((float) maxHealth);
        setBodyCore(aesthetic.coreBlock, aesthetic.id);
        this.setCustomName(Component.literal("Sulfur Shard"));
        this.setCustomNameVisible(true);
        // Shards never show the bar: startSeenByPlayer skips them and existing viewers are removed
        // here.
        this.bossBar.removeAllPlayers();
        this.bossBar.setVisible(false);
    }

    // ---- enrage ----

    public void clearEnrage() {
        enraged = false;
        cooldownScale = 1.0D;
        if (this.getAttribute(Attributes.MOVEMENT_SPEED) != null) {
            this.getAttribute(Attributes.MOVEMENT_SPEED).removeModifier(SulfurPrimeMod.id("enrage_speed"));
        }
        updateBossBarName();
    }

    public void applyEnrage(double speedBonus, double cooldownScale) {
        // Repeated calls keep the first values; clearEnrage must run before new values can take
        // effect.
        if (enraged) {
            return; // idempotent
        }
        enraged = true;
        this.cooldownScale = cooldownScale;
        // ADD_MULTIPLIED_TOTAL scales the final speed by (1 + speedBonus), e.g. 0.3 gives 1.3x.
        // The modifier is transient and enraged is not saved, so a reloaded boss is not enraged.
        this.getAttribute(Attributes.MOVEMENT_SPEED).addOrUpdateTransientModifier(new AttributeModifier(
                SulfurPrimeMod.id("enrage_speed"), speedBonus, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        updateBossBarName();
        this.playSound(SoundEvents.SULFUR_CUBE_HURT, this.bossSoundVolume() * 2.0f, 0.5f);
        if (this.level() instanceof ServerLevel sl) {
            sl.sendParticles(ColorParticleOption.create(ParticleTypes.ENTITY_EFFECT, 1.0f, 0.15f, 0.10f),
                    this.getX(), this.getY(0.5D), this.getZ(), 30, 0.8D, 0.6D, 0.8D, 0.0D);
        }
    }

    // -------------------------------------------------------------------------
    // BOSS BAR / DEATH
    // -------------------------------------------------------------------------

    private static BossEvent.BossBarColor parseColor(String name) {
        try {
            return BossEvent.BossBarColor.valueOf(name.toUpperCase());
        } catch (IllegalArgumentException e) {
            return BossEvent.BossBarColor.YELLOW;
        }
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        if (!shard) {
            this.bossBar.addPlayer(player);
        }
    }

    @Override
    public void stopSeenByPlayer(ServerPlayer player) {
        super.stopSeenByPlayer(player);
        this.bossBar.removePlayer(player);
    }

    @Override
    public void remove(Entity.RemovalReason reason) {
        // Only destroying removals discard shards; an unload keeps the list. trackedShards is not
        // saved, so it is empty after a reload.
        this.bossBar.removeAllPlayers();
        // a destroying removal also despawns the tracked shards
        if (reason.shouldDestroy()) {
            for (SulfurPrimeEntity shard : trackedShards) {
                if (shard.isAlive()) {
                    shard.discard();
                }
            }
            trackedShards.clear();
        }
        super.remove(reason);
    }

    // -------------------------------------------------------------------------
    // PERSISTENCE
    // -------------------------------------------------------------------------

    @Override
    protected void addAdditionalSaveData(ValueOutput valueOutput) {
        super.addAdditionalSaveData(valueOutput);
        valueOutput.putInt("sulfurprime:stage", this.stageId);
        valueOutput.putInt("sulfurprime:consumed_heal", this.consumedHeal);
        valueOutput.putInt("sulfurprime:enrage_ticks", this.enrageTicks);
        valueOutput.putLong("sulfurprime:fight_start_tick", this.fightStartTick);
        valueOutput.putBoolean("sulfurprime:shard", this.shard);
        valueOutput.putBoolean("sulfurprime:split_done", this.splitDone);
        valueOutput.putInt("sulfurprime:core_idx", this.coreIdx);
        for (Ability a : abilities) {
            // One key per ability id; duplicate ids overwrite each other.
            valueOutput.putInt("sulfurprime:cd_" + a.id(), a.cooldown());
        }
        if (arenaSpawn != null) {
            valueOutput.putDouble("sulfurprime:arena_x", arenaSpawn.x);
            valueOutput.putDouble("sulfurprime:arena_y", arenaSpawn.y);
            valueOutput.putDouble("sulfurprime:arena_z", arenaSpawn.z);
            valueOutput.putDouble("sulfurprime:arena_floor_y", arenaFloorY);
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput valueInput) {
        super.readAdditionalSaveData(valueInput);
        this.stageId = valueInput.getIntOr("sulfurprime:stage", 1);
        this.consumedHeal = valueInput.getIntOr("sulfurprime:consumed_heal", 0);
        this.enrageTicks = valueInput.getIntOr("sulfurprime:enrage_ticks", 0);
        this.fightStartTick = valueInput.getLongOr("sulfurprime:fight_start_tick", -1L);
        this.shard = valueInput.getBooleanOr("sulfurprime:shard", false);
        this.splitDone = valueInput.getBooleanOr("sulfurprime:split_done", false);
        this.coreIdx = valueInput.getIntOr("sulfurprime:core_idx", -1);
        // shard must be read before setSize so the size-1 floor applies. The random-UUID boss bar
        // is not saved, so it is hidden again here.
        if (shard) {
            bossBar.setVisible(false);
            // shards are size 1
            this.setSize(1, false);
        }
        // An unknown stage leaves the kit empty, so no cooldowns are restored below.
        StageConfig cfg = StageManager.get(this.stageId);
        if (cfg != null) {
            rebuildFromStage(cfg);
        }
        for (Ability a : abilities) {
            // A missing key restores a cooldown of 0.
            a.setCooldown(valueInput.getIntOr("sulfurprime:cd_" + a.id(), 0));
        }
        // NaN marks a save without an arena. arenaSpawn then stays null and the first server tick
        // anchors the arena at the current position.
        double ax = valueInput.getDoubleOr("sulfurprime:arena_x", Double.NaN);
        if (!Double.isNaN(ax)) {
            arenaSpawn = new Vec3(ax, valueInput.getDoubleOr("sulfurprime:arena_y", this.getY()), valueInput.getDoubleOr("sulfurprime:arena_z", this.getZ()));
            // Without a saved floor, the anchor's y is used as the floor.
            arenaFloorY = valueInput.getDoubleOr("sulfurprime:arena_floor_y", arenaSpawn.y);
        }
    }
}

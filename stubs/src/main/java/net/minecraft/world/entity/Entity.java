// Stand-in for Minecraft's Entity (not served by any registry here): position, motion with a plain physics step, removal, names, freezing and save data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps the state the mod's entities read and runs a simplified physics step each tick, without
 * Minecraft's collision, passengers, or per-type sound and freeze rules.
 */
public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    protected final RandomSource random = RandomSource.create();
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = Vec3.ZERO;
    protected float yRot;
    protected float xRot;
    protected boolean onGround;
    private double fallDistance;
    public int tickCount;
    public int invulnerableTime;
    public boolean hurtMarked;
    public boolean needsSync;
    private boolean invulnerable;
    private Component customName;
    private boolean customNameVisible;
    private int ticksFrozen;
    private RemovalReason removalReason;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public void tick() {
        tickCount++;
        if (invulnerableTime > 0) {
            invulnerableTime--;
        }
        aiStep();
        if (!isRemoved()) {
            move();
        }
    }

    protected void aiStep() {
    }

    /** Plain physics: moves by the motion, lands on the top of solid blocks, then gravity and drag. */
    protected void move() {
        Vec3 d = deltaMovement;
        double nx = x + d.x;
        double ny = y + d.y;
        double nz = z + d.z;
        // Only the block below is tested, so there is no wall or ceiling collision and sideways
        // motion passes through blocks, unlike Minecraft.
        boolean landed = d.y <= 0 && level.getBlockState(BlockPos.containing(nx, ny - 0.001, nz)).isSolid();
        if (landed) {
            int top = (int) Math.floor(ny - 0.001);
            while (level.getBlockState(new BlockPos((int) Math.floor(nx), top + 1, (int) Math.floor(nz))).isSolid()) {
                top++;
            }
            ny = top + 1;
        } else if (d.y < 0) {
            fallDistance -= d.y;
        }
        setPos(nx, ny, nz);
        if (landed && fallDistance > 0) {
            causeFallDamage(fallDistance, 1.0f, damageSources().fall());
            fallDistance = 0;
        }
        onGround = landed;
        // Fixed drag: 0.546 (0.6 × 0.91) on any ground, where Minecraft uses each block's
        // friction, for example 0.98 × 0.91 on ice.
        double drag = landed ? 0.546 : 0.91;
        deltaMovement = new Vec3(d.x * drag, landed ? 0 : (d.y - 0.08) * 0.98, d.z * drag);
    }

    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource damageSource) {
        return false;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public RandomSource getRandom() { return random; }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double fraction) { return y + getBbHeight() * fraction; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public Vec3 getEyePosition() { return new Vec3(x, y + type.getEyeHeight() * sizeScale(), z); }
    public boolean onGround() { return onGround; }
    public float getYRot() { return yRot; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void snapTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** The look direction from the yaw and pitch, in degrees. */
    public Vec3 getViewVector() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    /** 1 for most entities; cube mobs scale with their size. */
    protected float sizeScale() {
        return 1.0f;
    }

    public float getBbWidth() { return type.getWidth() * sizeScale(); }
    public float getBbHeight() { return type.getHeight() * sizeScale(); }

    public AABB getBoundingBox() {
        double half = getBbWidth() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + getBbHeight(), z + half);
    }

    public float distanceTo(Entity other) {
        return (float) position().distanceTo(other.position());
    }

    public double distanceToSqr(Vec3 pos) {
        Vec3 d = position().subtract(pos);
        return d.x * d.x + d.y * d.y + d.z * d.z;
    }

    /** The first solid block along the look ray within range, else a miss. */
    public HitResult pick(double range, float partialTicks, boolean includeFluids) {
        Vec3 eye = getEyePosition();
        Vec3 dir = getViewVector();
        Vec3 last = eye;
        // Ignores partialTicks and includeFluids and tests only solidity in 0.01 steps, where
        // Minecraft clips exactly against block shapes.
        for (double t = 0; t <= range; t += 0.01) {
            Vec3 point = eye.add(dir.scale(t));
            BlockPos pos = BlockPos.containing(point);
            if (level.getBlockState(pos).isSolid()) {
                return new BlockHitResult(last, pos, false);
            }
            last = point;
        }
        return new BlockHitResult(last, BlockPos.containing(last), true);
    }

    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public RemovalReason getRemovalReason() { return removalReason; }
    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) {
        removalReason = reason;
    }

    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Ignores the source, so unlike Minecraft even damage types that bypass invulnerability
        // are refused.
        return isRemoved() || invulnerable;
    }

    public Component getName() {
        return customName != null ? customName : Component.literal(type.toString());
    }

    public void setCustomName(Component name) { customName = name; }
    public Component getCustomName() { return customName; }
    public void setCustomNameVisible(boolean visible) { customNameVisible = visible; }
    public boolean isCustomNameVisible() { return customNameVisible; }

    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    public int getTicksRequiredToFreeze() { return 140; }
    /**
     * Always true here; Minecraft's base entity excludes freeze-immune types.
     */
    public boolean canFreeze() { return true; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        // Always the hostile category, where Minecraft uses each entity's own sound source.
        level.playSound(null, x, y, z, sound, SoundSource.HOSTILE, volume, pitch);
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, Vec3 offset) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level, x + offset.x, y + offset.y, z + offset.z, stack);
        level.addFreshEntity(item);
        return item;
    }

    public ProjectileDeflection deflection(Projectile projectile) {
        return ProjectileDeflection.NONE;
    }

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    /** Writes the position, id and flags, then the subclass's data. */
    public void saveWithoutId(ValueOutput out) {
        // Separate x, y, z keys and a text UUID replace Minecraft's Pos list and int-array UUID,
        // and motion and rotation are not saved.
        out.putDouble("x", x);
        out.putDouble("y", y);
        out.putDouble("z", z);
        out.putString("UUID", uuid.toString());
        out.putBoolean("Invulnerable", invulnerable);
        addAdditionalSaveData(out);
    }

    public void load(ValueInput in) {
        setPos(in.getDoubleOr("x", x), in.getDoubleOr("y", y), in.getDoubleOr("z", z));
        uuid = UUID.fromString(in.getStringOr("UUID", uuid.toString()));
        invulnerable = in.getBooleanOr("Invulnerable", false);
        readAdditionalSaveData(in);
    }

    protected void addAdditionalSaveData(ValueOutput out) {
    }

    protected void readAdditionalSaveData(ValueInput in) {
    }

    public enum RemovalReason {
        KILLED(true), DISCARDED(true), UNLOADED_TO_CHUNK(false);

        private final boolean destroy;

        RemovalReason(boolean destroy) {
            this.destroy = destroy;
        }

        public boolean shouldDestroy() {
            return destroy;
        }
    }
}

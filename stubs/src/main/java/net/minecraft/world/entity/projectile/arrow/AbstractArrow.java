// Stand-in for Minecraft's AbstractArrow (not served by any registry here): flies, and hurts the first living non-owner it meets unless that entity deflects it.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private static final double BASE_DAMAGE = 2.0;

    protected AbstractArrow(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    public void tick() {
        tickCount++;
        Vec3 step = getDeltaMovement();
        LivingEntity hit = null;
        Vec3 p = position();
        for (double t = 0; t <= 1 && hit == null; t += 0.1) {
            p = position().add(step.scale(t));
            hit = level().getEntitiesOfClass(LivingEntity.class, new AABB(p, p).inflate(0.25),
                    e -> e != getOwner() && e.isAlive()).stream().findFirst().orElse(null);
        }
        if (hit != null) {
            setPos(p.x, p.y, p.z);
            ProjectileDeflection deflection = hit.deflection(this);
            if (deflection == ProjectileDeflection.NONE) {
                if (level() instanceof ServerLevel serverLevel) {
                    // Unlike Minecraft, there is no random critical bonus: damage is always
                    // ceil(speed × 2), so an arrow moving 3 blocks a tick deals 6.
                    hit.hurtServer(serverLevel, damageSources().arrow(this, getOwner()), (float) Math.ceil(step.length() * BASE_DAMAGE));
                }
                discard();
                return;
            }
            deflection.deflect(this, hit, random);
        }
        Vec3 motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        // Unlike Minecraft, where an arrow sticks in the block it hits, this stub discards the
        // arrow as soon as its next position is inside a solid block.
        if (level().getBlockState(BlockPos.containing(next)).isSolid()) {
            discard();
            return;
        }
        setPos(next.x, next.y, next.z);
        setDeltaMovement(motion.x * 0.99, motion.y * 0.99 - 0.05, motion.z * 0.99);
    }
}

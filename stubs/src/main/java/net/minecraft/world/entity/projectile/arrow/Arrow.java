// Stand-in for Minecraft's Arrow (not served by any registry here): an arrow shot from the shooter's eyes along its look, at full bow power.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Arrow extends AbstractArrow {
    public Arrow(Level level, LivingEntity shooter) {
        super(EntityType.ARROW, level);
        setOwner(shooter);
        Vec3 eye = shooter.getEyePosition();
        setPos(eye.x, eye.y - 0.1, eye.z);
        setDeltaMovement(shooter.getViewVector().scale(3.0));
    }
}

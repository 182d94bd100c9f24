// Stand-in for Minecraft's NearestAttackableTargetGoal (not served by any registry here): targets the nearest living, non-creative player within FOLLOW_RANGE.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends Goal {
    private final Mob mob;
    private final Class<T> targetType;
    private final boolean mustSee;
    private LivingEntity found;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this.mob = mob;
        this.targetType = targetType;
        this.mustSee = mustSee;
        setFlags(EnumSet.of(Flag.TARGET));
    }

    private boolean valid(LivingEntity e) {
        double range = mob.getAttributeValue(Attributes.FOLLOW_RANGE);
        return e != null && e.isAlive() && !(e instanceof Player p && p.isCreative())
                && mob.distanceTo(e) <= range && (!mustSee || mob.hasLineOfSight(e));
    }

    @Override
    public boolean canUse() {
        found = mob.level().getEntities().stream().filter(targetType::isInstance).map(e -> (LivingEntity) e)
                .filter(e -> e != mob && valid(e)).min(Comparator.comparingDouble(mob::distanceTo)).orElse(null);
        return found != null;
    }

    @Override
    public boolean canContinueToUse() {
        return valid(mob.getTarget());
    }

    @Override
    public void start() {
        mob.setTarget(found);
    }

    @Override
    public void stop() {
        mob.setTarget(null);
    }
}

// Stand-in for Minecraft's DamageSource (not served by any registry here): a damage type and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity entity;

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this.type = type;
        this.entity = entity;
    }

    public boolean is(TagKey<DamageType> tag) {
        return type instanceof Holder.Reference<DamageType> ref && ref.is(tag);
    }

    public Entity getEntity() {
        return entity;
    }
}

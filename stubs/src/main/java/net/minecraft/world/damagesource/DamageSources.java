// Stand-in for Minecraft's DamageSources (not served by any registry here): sources built from the level's damage types.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) {
        this.types = access.lookupOrThrow(Registries.DAMAGE_TYPE);
    }

    private DamageSource source(String id, Entity entity) {
        return new DamageSource(types.getOrThrow(ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(id))), entity);
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return source("mob_attack", attacker);
    }

    /**
     * Keeps only the owner and drops the arrow, which Minecraft records as the direct entity.
     */
    public DamageSource arrow(Entity arrow, Entity owner) {
        return source("arrow", owner);
    }

    public DamageSource fall() {
        return source("fall", null);
    }
}

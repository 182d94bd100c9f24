// Stand-in for Minecraft's DamageTypeTags (not served by any registry here).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.damagesource.DamageType;

public interface DamageTypeTags {
    TagKey<DamageType> BYPASSES_COOLDOWN = TagKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace("bypasses_cooldown"));
}

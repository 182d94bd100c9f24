// Stand-in for Minecraft's DamageType (not served by any registry here): a damage type's data-pack fields.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, String scaling, float exhaustion) {
}

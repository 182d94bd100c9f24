// Stand-in for Minecraft's ParticleTypes (not served by any registry here): the particles the mod sends.
package net.minecraft.core.particles;

/**
 * Bare named types kept in no registry and carrying no codecs; their names are what ServerLevel
 * counts sent particles by.
 */
public final class ParticleTypes {
    public static final ParticleType<ColorParticleOption> FLASH = new ParticleType<>("flash") { };
    public static final ParticleType<ColorParticleOption> ENTITY_EFFECT = new ParticleType<>("entity_effect") { };
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("block") { };
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("enchant");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("happy_villager");
    public static final SimpleParticleType SULFUR_CUBE_GOO = new SimpleParticleType("sulfur_cube_goo");
    public static final SimpleParticleType SULFUR_BUBBLES = new SimpleParticleType("sulfur_bubbles");
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType("totem_of_undying");
    public static final SimpleParticleType CRIT = new SimpleParticleType("crit");
    public static final SimpleParticleType FLAME = new SimpleParticleType("flame");
    public static final SimpleParticleType SNOWFLAKE = new SimpleParticleType("snowflake");
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("explosion");
    public static final SimpleParticleType LAVA = new SimpleParticleType("lava");
    public static final SimpleParticleType CLOUD = new SimpleParticleType("cloud");
    public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType("soul_fire_flame");
    public static final SimpleParticleType SOUL = new SimpleParticleType("soul");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("smoke");

    private ParticleTypes() {
    }
}

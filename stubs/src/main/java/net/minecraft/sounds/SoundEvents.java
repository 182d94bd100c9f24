// Stand-in for Minecraft's SoundEvents (not served by any registry here): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/**
 * Plain named records no registry holds, so GENERIC_EXPLODE is a direct holder where Minecraft's
 * is a registry reference.
 */
public final class SoundEvents {
    public static final SoundEvent SULFUR_CUBE_ABSORB = new SoundEvent("entity.sulfur_cube.absorb");
    public static final SoundEvent SULFUR_CUBE_HURT = new SoundEvent("entity.sulfur_cube.hurt");
    public static final SoundEvent SULFUR_CUBE_JUMP = new SoundEvent("entity.sulfur_cube.jump");
    public static final SoundEvent SULFUR_CUBE_SQUISH = new SoundEvent("entity.sulfur_cube.squish");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("block.amethyst_block.chime");
    public static final SoundEvent GLASS_BREAK = new SoundEvent("block.glass.break");
    public static final SoundEvent POWDER_SNOW_BREAK = new SoundEvent("block.powder_snow.break");
    public static final SoundEvent PLAYER_HURT_FREEZE = new SoundEvent("entity.player.hurt_freeze");
    public static final SoundEvent BUBBLE_COLUMN_UPWARDS_AMBIENT = new SoundEvent("block.bubble_column.upwards_ambient");
    public static final SoundEvent BEACON_DEACTIVATE = new SoundEvent("block.beacon.deactivate");
    public static final SoundEvent BLAZE_SHOOT = new SoundEvent("entity.blaze.shoot");
    public static final SoundEvent FIRE_EXTINGUISH = new SoundEvent("block.fire.extinguish");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = Holder.direct(new SoundEvent("entity.generic.explode"));

    private SoundEvents() {
    }
}

// Stand-in for Minecraft's FluidState (not served by any registry here): no fluid, or a water source.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;

public final class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState WATER_SOURCE = new FluidState(true);
    private final boolean water;

    private FluidState(boolean water) {
        this.water = water;
    }

    public boolean is(TagKey<Fluid> tag) {
        return water && tag == FluidTags.WATER;
    }

    public boolean isSource() {
        return water;
    }
}

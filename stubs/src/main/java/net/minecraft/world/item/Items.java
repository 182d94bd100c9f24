// Stand-in for Minecraft's Items (not served by any registry here): air, the default of the item registry.
package net.minecraft.world.item;

public final class Items {
    public static final Item AIR = new Item(64);

    private Items() {
    }
}

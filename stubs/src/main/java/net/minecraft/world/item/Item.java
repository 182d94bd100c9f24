// Stand-in for Minecraft's Item (not served by any registry here): an item kind with its stack size and default components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final int maxStackSize;
    final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public Item(int maxStackSize) {
        this.maxStackSize = maxStackSize;
    }

    public <T> Item component(DataComponentType<T> type, T value) {
        components.put(type, value);
        return this;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}

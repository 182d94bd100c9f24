// Stand-in for Minecraft's DataComponentType (not served by any registry here): a typed item-stack component key.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}

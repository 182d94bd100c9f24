// Stand-in for Minecraft's Attribute (not served by any registry here): a named attribute.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name) {
}

// Stand-in for Minecraft's Position (not served by any registry here): a point in the world.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}

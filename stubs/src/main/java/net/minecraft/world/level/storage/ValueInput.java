// Stand-in for Minecraft's ValueInput (not served by any registry here): where an entity reads its save data.
package net.minecraft.world.level.storage;

public interface ValueInput {
    int getIntOr(String key, int def);

    long getLongOr(String key, long def);

    boolean getBooleanOr(String key, boolean def);

    double getDoubleOr(String key, double def);

    String getStringOr(String key, String def);
}

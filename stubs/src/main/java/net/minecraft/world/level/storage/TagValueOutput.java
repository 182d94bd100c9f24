// Stand-in for Minecraft's tag-backed save data (not served by any registry here): one map that is written, then read back.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

public class TagValueOutput implements ValueOutput, ValueInput {
    private final Map<String, Object> values = new HashMap<>();

    @Override public void putInt(String key, int value) { values.put(key, value); }
    @Override public void putLong(String key, long value) { values.put(key, value); }
    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
    @Override public void putDouble(String key, double value) { values.put(key, value); }
    @Override public void putString(String key, String value) { values.put(key, value); }

    @Override public int getIntOr(String key, int def) { return (int) values.getOrDefault(key, def); }
    @Override public long getLongOr(String key, long def) { return (long) values.getOrDefault(key, def); }
    @Override public boolean getBooleanOr(String key, boolean def) { return (boolean) values.getOrDefault(key, def); }
    @Override public double getDoubleOr(String key, double def) { return (double) values.getOrDefault(key, def); }
    @Override public String getStringOr(String key, String def) { return (String) values.getOrDefault(key, def); }
}

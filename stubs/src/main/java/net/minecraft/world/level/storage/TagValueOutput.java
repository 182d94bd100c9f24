// Stand-in for Minecraft's tag-backed save data (not served by any registry here): one map that is written, then read back.
package net.minecraft.world.level.storage;

import java.util.HashMap;

public class TagValueOutput extends HashMap<String, Object> implements ValueOutput, ValueInput {
    @Override public void putInt(String key, int value) { put(key, value); }
    @Override public void putLong(String key, long value) { put(key, value); }
    @Override public void putBoolean(String key, boolean value) { put(key, value); }
    @Override public void putDouble(String key, double value) { put(key, value); }
    @Override public void putString(String key, String value) { put(key, value); }

    /**
     * Each getter casts the stored value to the requested type, so a value stored as another type
     * (an int read with getLongOr) throws ClassCastException here, unlike Minecraft's tag reader.
     */
    @Override public int getIntOr(String key, int def) { return (int) getOrDefault(key, def); }
    @Override public long getLongOr(String key, long def) { return (long) getOrDefault(key, def); }
    @Override public boolean getBooleanOr(String key, boolean def) { return (boolean) getOrDefault(key, def); }
    @Override public double getDoubleOr(String key, double def) { return (double) getOrDefault(key, def); }
    @Override public String getStringOr(String key, String def) { return (String) getOrDefault(key, def); }
}

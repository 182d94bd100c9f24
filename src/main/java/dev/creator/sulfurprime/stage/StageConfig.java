/*
 * Holds one stage's settings as public fields filled by Gson, plus typed lookups into the
 * free-form params object with caller-supplied defaults.
 */
package dev.creator.sulfurprime.stage;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** One stage's full configuration, deserialized from a stages.json entry. */
public class StageConfig {
    public int id;
    /**
     * These initializers act as defaults for keys a stage entry leaves out, since Gson keeps them
     * when it builds the object through the no-argument constructor.
     */
    public String displayName = "SULFUR PRIME";
    public String coreBlock = "minecraft:redstone_block";
    public double maxHealth = 40.0;
    public double attackDamage = 3.0;
    public double speedMultiplier = 1.0;
    public String bossBarColor = "YELLOW";
    public List<String> abilities = new ArrayList<>();
    public JsonObject params = new JsonObject();
    public List<DropEntry> drops = new ArrayList<>();

    /** One loot entry. */
    public static class DropEntry {
        public String item;
        public int count = 1;
        public String name;
        public String potion;
        public int enchantLevels;
    }

    /**
     * Exact, case-sensitive match against the configured ability IDs.
     */
    public boolean hasAbility(String abilityId) {
        return abilities.contains(abilityId);
    }

    /**
     * Falls back to def only when the key is absent; a present value that is not a number makes
     * getAsInt throw instead.
     */
    public int paramInt(String key, int def) {
        return params.has(key) ? params.get(key).getAsInt() : def;
    }

    public double paramDouble(String key, double def) {
        return params.has(key) ? params.get(key).getAsDouble() : def;
    }

    public boolean paramBool(String key, boolean def) {
        return params.has(key) ? params.get(key).getAsBoolean() : def;
    }

    /**
     * Returns a new list on each call, empty when the key is missing or not an array; a
     * non-numeric element throws.
     */
    public List<Integer> paramIntList(String key) {
        List<Integer> out = new ArrayList<>();
        if (params.has(key) && params.get(key).isJsonArray()) {
            JsonArray array = params.getAsJsonArray(key);
            for (int i = 0; i < array.size(); i++) {
                out.add(array.get(i).getAsInt());
            }
        }
        return out;
    }
}

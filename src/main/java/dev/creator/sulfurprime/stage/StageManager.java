package dev.creator.sulfurprime.stage;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.creator.sulfurprime.SulfurPrimeMod;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Loads every stage's difficulty config from one file: {@code config/sulfurprime/stages.json}.
 * First run copies the bundled default there; later loads re-read the file.
 */
public final class StageManager {

    private static final Gson GSON = new Gson();
    /**
     * Insertion order keeps stages in file order for all().
     */
    private static final Map<Integer, StageConfig> STAGES = new LinkedHashMap<>();

    private StageManager() {
    }

    public static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("sulfurprime").resolve("stages.json");
    }

    public static void init() {
        try {
            load();
            SulfurPrimeMod.LOGGER.info("[SULFUR PRIME] loaded {} stages from {}", STAGES.size(), configPath());
        } catch (Exception e) {
            SulfurPrimeMod.LOGGER.error("[SULFUR PRIME] failed to load stages.json", e);
        }
    }

    /** (Re)loads the config file, creating it from the bundled default on first run. */
    public static synchronized void load() throws IOException {
        Path path = configPath();
        // The default is copied only when the file is missing, so an edited file is never
        // overwritten.
        if (Files.notExists(path)) {
            Files.createDirectories(path.getParent());
            // A null resource is allowed in try-with-resources; close is simply skipped.
            try (InputStream in = bundledStream()) {
                if (in == null) {
                    throw new IOException("bundled /sulfurprime/stages.json is missing from the mod jar");
                }
                Files.copy(in, path);
            }
            SulfurPrimeMod.LOGGER.info("[SULFUR PRIME] copied default stages.json to {}", path);
        }
        // Parsing happens before STAGES is touched, so a malformed file throws and leaves the
        // previous stages in place.
        Map<Integer, StageConfig> parsed = parse(Files.readString(path, StandardCharsets.UTF_8));

        // Warn if the bundled default has a stage the runtime copy doesn't, so the user knows to
        // delete theirs and regenerate it from the bundled default.
        try (InputStream in = bundledStream()) {
            if (in != null) {
                Map<Integer, StageConfig> bundled = parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                for (Integer id : bundled.keySet()) {
                    if (!parsed.containsKey(id)) {
                        SulfurPrimeMod.LOGGER.warn("[SULFUR PRIME] runtime stages.json has no stage {} (the bundled default does). Delete {} and run /cube reload to refresh.", id, path);
                    }
                }
            }
        } catch (Exception ignored) {
            // no warning available; never block loading over this
        }

        // Replaced only after the runtime file parsed fully.
        STAGES.clear();
        STAGES.putAll(parsed);
    }

    private static Map<Integer, StageConfig> parse(String json) {
        // Throws if the root is not an object or has no "stages" array.
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        Map<Integer, StageConfig> out = new LinkedHashMap<>();
        for (JsonElement element : root.getAsJsonArray("stages")) {
            StageConfig cfg = GSON.fromJson(element, StageConfig.class);
            // Duplicate ids: the later entry's config wins, but the id keeps the position of its
            // first occurrence.
            out.put(cfg.id, cfg);
        }
        return out;
    }

    private static InputStream bundledStream() {
        return StageManager.class.getResourceAsStream("/sulfurprime/stages.json");
    }

    public static StageConfig get(int id) {
        return STAGES.get(id);
    }

    public static Collection<StageConfig> all() {
        // Live view of the map; a later reload changes what it holds.
        return STAGES.values();
    }

    public static int count() {
        return STAGES.size();
    }
}

/*
 * Tests how stages.json is loaded. A first boot copies the bundled default into config/sulfurprime
 * under the game dir, and a later boot keeps the edited copy, logging stages the default has that
 * it lacks. "/cube reload" re-reads the file and re-applies it to living bosses, or on a malformed
 * file keeps the previous stages. The last test also pins StageConfig's param accessors and which
 * entry wins for a duplicate id. Each test boots its own TestHost on a fresh temp dir.
 */
package dev.creator.sulfurprime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.stage.StageConfig;
import dev.creator.sulfurprime.stage.StageManager;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StageConfigTest {
    @TempDir
    Path gameDir;

    private Path stagesFile() {
        return gameDir.resolve("config/sulfurprime/stages.json");
    }

    private JsonObject stages() throws IOException {
        return JsonParser.parseString(Files.readString(stagesFile())).getAsJsonObject();
    }

    @Test
    void firstStartCopiesTheDefaultAndALaterStartKeepsTheEditedFile() throws IOException {
        assertTrue(new TestHost(gameDir).log.contains("online — 5 stages loaded"));
        JsonObject root = stages();
        // The default holds 5 stages, so removing index 4 drops stage 5.
        root.getAsJsonArray("stages").remove(4);
        Files.writeString(stagesFile(), root.toString());

        TestHost second = new TestHost(gameDir);
        // The second boot leaves the edited file exactly as written.
        assertEquals(root.toString(), Files.readString(stagesFile()));
        assertTrue(second.log.contains("online — 4 stages loaded"));
        assertTrue(second.log.contains("runtime stages.json has no stage 5 (the bundled default does)"));
    }

    @Test
    void reloadReappliesTheEditedStagesToLivingBosses() throws IOException {
        TestHost host = new TestHost(gameDir);
        host.placePlayer(0.5, 8.5);
        SulfurPrimeEntity boss = host.spawn(1);
        // Health 50 and a cooldown of 77 are set before the reload to show that reloading keeps
        // both. Max health becomes 90 while health stays 50, and crystal_skin is added after the
        // three existing abilities.
        boss.setHealth(50);
        boss.ability("quake_ring").setCooldown(77);
        JsonObject root = stages();
        JsonObject first = root.getAsJsonArray("stages").get(0).getAsJsonObject();
        first.addProperty("displayName", "RENAMED");
        first.addProperty("maxHealth", 90);
        first.addProperty("attackDamage", 9);
        first.addProperty("bossBarColor", "RED");
        first.getAsJsonArray("abilities").add("crystal_skin");
        Files.writeString(stagesFile(), root.toString());

        assertEquals("Reloaded 5 stages, re-applied to 1 living boss(es)", host.run("/cube reload"));
        assertEquals(90, boss.getMaxHealth());
        assertEquals(50, boss.getHealth());
        assertEquals(9, boss.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals(List.of("chase_slam", "bounce_dash", "quake_ring", "crystal_skin"), boss.getAbilities().stream().map(a -> a.id()).toList());
        assertEquals(77, boss.ability("quake_ring").cooldown());
        // The player was placed 8 blocks from the spawn, so it sees this boss's bar.
        ServerBossEvent bar = host.player.getBossEvents().iterator().next();
        assertEquals("RENAMED", bar.getName().getString());
        assertEquals(BossEvent.BossBarColor.RED, bar.getColor());
    }

    @Test
    void aMalformedFileFailsTheReloadAndKeepsThePreviousStages() throws IOException {
        TestHost host = new TestHost(gameDir);
        // Two ways to fail: JSON cut off mid-array, and a valid object with no "stages" key.
        for (String broken : List.of("{\"stages\": [", "{\"levels\": []}")) {
            Files.writeString(stagesFile(), broken);
            assertTrue(host.run("/cube reload").startsWith("stages.json reload FAILED: "));
            assertEquals(5, StageManager.count());
        }
    }

    @Test
    void stageConfigRules() throws IOException {
        StageConfig cfg = new Gson().fromJson("{\"id\": 3, \"params\": {\"cycleStages\": [4, 2], \"x\": 2.5}}", StageConfig.class);
        // A missing key returns the given default.
        assertEquals(30, cfg.paramInt("slamCooldownTicks", 30));
        assertEquals(2.5, cfg.paramDouble("x", 0));
        assertEquals(List.of(4, 2), cfg.paramIntList("cycleStages"));
        // A key that is not a list gives an empty list.
        assertEquals(List.of(), cfg.paramIntList("x"));

        TestHost host = new TestHost(gameDir);
        JsonObject root = stages();
        JsonArray list = root.getAsJsonArray("stages");
        // A copy of the second stage with id 1 is appended last. StageManager.get(1) then returns
        // the copy's name, so the later duplicate wins, while all() still starts at id 1.
        JsonObject duplicate = list.get(1).getAsJsonObject().deepCopy();
        duplicate.addProperty("id", 1);
        list.add(duplicate);
        Files.writeString(stagesFile(), root.toString());
        host.run("/cube reload");
        assertEquals("FROSTBOUND PRIME", StageManager.get(1).displayName);
        assertEquals(1, StageManager.all().iterator().next().id);
    }
}

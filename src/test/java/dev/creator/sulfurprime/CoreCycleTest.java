/*
 * Exercises stage 5, a core_cycle boss, using the bundled /sulfurprime/stages.json resource, which
 * a test may patch by text replacement before the host starts. The cycle swaps the boss between
 * sub-kits drawn from other stages, changing its abilities, body block and bar colour. The tests
 * also cover splitting into shards that merge back, enrage after a time limit, a leap toward far
 * targets, and forced casts through /cube demo. The helpers read the kit, body item, bar, effect
 * tally and speed through h, which host sets, so host must run first.
 */
package dev.creator.sulfurprime;

import static org.junit.jupiter.api.Assertions.*;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.entity.ability.Ability;
import dev.creator.sulfurprime.stage.StageConfig;
import dev.creator.sulfurprime.stage.StageManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.*;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.world.BossEvent.BossBarColor;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CoreCycleTest {
    @TempDir
    Path dir;
    TestHost h;
    /**
     * These are the kits expected after each swap: chase_slam and core_cycle first, then the
     * abilities of stage 1 (S1) or stage 2 (S2) that the boss does not already have.
     */
    static final List<String> S1 = List.of("chase_slam", "core_cycle", "bounce_dash", "quake_ring"),
            S2 = List.of("chase_slam", "core_cycle", "frost_carapace", "crystal_skin");

    /**
     * Copies the bundled stage file into the game directory, applying edits in pairs of search
     * text and replacement. String.replace changes every occurrence and needs each search text to
     * match the resource exactly, whitespace included. An odd number of edits fails on edits[i +
     * 1].
     */
    TestHost host(String... edits) throws Exception {
        Path cfg = dir.resolve("config/sulfurprime/stages.json");
        Files.createDirectories(cfg.getParent());
        String json = new String(getClass().getResourceAsStream("/sulfurprime/stages.json").readAllBytes());
        for (int i = 0; i < edits.length; i += 2) json = json.replace(edits[i], edits[i + 1]);
        Files.writeString(cfg, json);
        return h = new TestHost(dir);
    }

    List<String> kit(SulfurPrimeEntity b) { return b.getAbilities().stream().map(Ability::id).toList(); }
    String body(SulfurPrimeEntity b) { return BuiltInRegistries.ITEM.getKey(b.getItemBySlot(EquipmentSlot.BODY).getItem()).toString(); }
    ServerBossEvent bar() { return h.player.getBossEvents().iterator().next(); }
    /**
     * Adds the flash particle count and the absorb sound count, each 0 when absent, into one tally
     * of the effects a swap plays.
     */
    int fx() { return h.level.particleCounts.getOrDefault("flash", 0) + h.level.soundCounts.getOrDefault("entity.sulfur_cube.absorb", 0); }
    List<SulfurPrimeEntity> shards() { return h.bosses().stream().filter(SulfurPrimeEntity::isShard).toList(); }
    double speed(SulfurPrimeEntity b) { return b.getAttributeValue(Attributes.MOVEMENT_SPEED); }
    /**
     * Casts to SulfurPrimeEntity, so passing any other entity throws.
     */
    void hit(Entity e, float dmg) { ((SulfurPrimeEntity) e).hurtServer(h.level, h.level.damageSources().mobAttack(h.player), dmg); }

    @Test
    void cycleSwapsSubKitsAndAReloadRestoresItSilently() throws Exception {
        host();
        SulfurPrimeEntity b = h.spawn(5);
        h.placePlayer(6.5, 0.5);
        // One tick in, the first sub-kit is active: stage 1's abilities, a redstone block body, a
        // yellow bar and 3 counted effects.
        h.tick(1);
        assertEquals(S1, kit(b));
        assertEquals("minecraft:redstone_block", body(b));
        assertEquals(BossBarColor.YELLOW, bar().getColor());
        assertEquals(3, fx());
        // The swap happens exactly on the 300th tick: kit S2, a packed ice body and a blue bar,
        // while the boss keeps stage id 5 and 400 max health.
        h.tick(299);
        assertEquals(S1, kit(b));
        h.tick(1);
        assertEquals(S2, kit(b));
        assertEquals("minecraft:packed_ice", body(b));
        assertEquals(BossBarColor.BLUE, bar().getColor());
        assertEquals(5, b.getStageId());
        assertEquals(400, b.getMaxHealth());

        // After saving, removing and reloading, the next tick must bring back the S2 kit and the
        // blue bar without playing the swap effects again.
        TagValueOutput save = new TagValueOutput();
        b.saveWithoutId(save);
        b.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        SulfurPrimeEntity r = SulfurPrimeMod.SULFUR_PRIME.create(h.level, EntitySpawnReason.LOAD);
        r.load(save);
        h.level.addFreshEntity(r);
        int fx = fx();
        h.tick(1);
        assertEquals(S2, kit(r));
        assertEquals(BossBarColor.BLUE, bar().getColor());
        assertEquals(fx, fx());
    }

    @Test
    void subKitKeepsOwnAbilitiesOnceAndCarriesCooldowns() throws Exception {
        // The edits add quake_ring to stage 5's own abilities and set its params to a 1-second
        // cycle that draws stage 1 both times.
        host("\"core_cycle\"],\n      \"params\": {\"cycleStages\": [1, 2, 3, 4]}",
                "\"core_cycle\", \"quake_ring\"],\n      \"params\": {\"cycleSeconds\": 1, \"cycleStages\": [1, 1]}");
        SulfurPrimeEntity b = h.spawn(5);
        h.placePlayer(30.5, 0.5);
        Ability quake = b.ability("quake_ring");
        h.tick(1);
        // quake_ring is already in the boss's own kit, so the stage 1 sub-kit adds only
        // bounce_dash, and the same quake_ring instance stays in place.
        assertEquals(List.of("chase_slam", "core_cycle", "quake_ring", "bounce_dash"), kit(b));
        assertSame(quake, b.ability("quake_ring"));
        // At the swap 20 ticks later, bounce_dash is a new instance, but its cooldown keeps
        // counting below 20 instead of starting at 20 again.
        Ability dash = b.ability("bounce_dash");
        assertEquals(20, dash.cooldown());
        h.tick(20);
        assertEquals(List.of("chase_slam", "core_cycle", "quake_ring", "bounce_dash"), kit(b));
        assertNotSame(dash, b.ability("bounce_dash"));
        assertTrue(b.ability("bounce_dash").cooldown() < 20);
    }

    @Test
    void splitAtHalfHealthSpawnsTwoShardsThatMergeBackAndHeal() throws Exception {
        host();
        SulfurPrimeEntity b = h.spawn(5);
        h.placePlayer(6.5, 0.5);
        h.tick(1);
        // With 400 max health, a 199 hit leaves 201, above half, so nothing splits. The 20-tick
        // wait outlasts the post-hit immunity, so the 2-point hit lands and takes health to 199,
        // below half, and two shards spawn.
        hit(b, 199);
        h.tick(1);
        assertTrue(shards().isEmpty());
        h.tick(20);
        hit(b, 2);
        h.tick(1);
        assertEquals(2, shards().size());
        // Each shard takes a stage from 1 to 4 and that stage's exact kit. It has size 1, the name
        // Sulfur Shard, 40 max health, 0.6 times the stage's attackDamage and the boss's arena
        // spawn, and it stands within 2 blocks of the boss.
        for (SulfurPrimeEntity s : shards()) {
            StageConfig st = StageManager.get(s.getStageId());
            assertTrue(List.of(1, 2, 3, 4).contains(s.getStageId()));
            assertEquals(st.abilities, kit(s));
            assertEquals(1, s.getSize());
            assertEquals("Sulfur Shard", s.getCustomName().getString());
            assertEquals(40, s.getMaxHealth());
            assertEquals(st.attackDamage * 0.6, s.getAttributeValue(Attributes.ATTACK_DAMAGE), 1e-9);
            assertEquals(b.arenaSpawn(), s.arenaSpawn());
            assertTrue(s.distanceTo(b) < 2);
        }
        // The shards share the boss's single bar.
        assertEquals(1, h.player.getBossEvents().size());
        // Ticks until the shards are gone, for at most 220 ticks, checking that both are alive
        // each tick and noting the boss's health just before the last tick. The merge must come
        // after 190 to 200 ticks and heal exactly 100.
        int i = 0;
        float hp = 0;
        for (; !shards().isEmpty() && i < 220; i++) {
            assertEquals(2, shards().size());
            hp = b.getHealth();
            h.tick(1);
        }
        assertTrue(i >= 190 && i <= 200, "" + i);
        assertEquals(hp + 100, b.getHealth(), 1e-3);
    }

    @Test
    void splitOnceDeadShardCancelsMergeAndBossDeathTakesShards() throws Exception {
        host();
        SulfurPrimeEntity b = h.spawn(5);
        h.placePlayer(6.5, 0.5);
        h.tick(1);
        // A 250 hit leaves 150 and causes a split. Once one shard is killed there is no merge, so
        // after 250 ticks the survivor is still there and the boss has not healed. Killing the
        // boss then removes the survivor too.
        hit(b, 250);
        h.tick(1);
        List<SulfurPrimeEntity> s = shards();
        hit(s.get(0), 1000);
        float hp = b.getHealth();
        h.tick(250);
        assertEquals(List.of(s.get(1)), shards());
        assertTrue(b.getHealth() <= hp);
        hit(b, 500);
        assertTrue(b.isRemoved());
        assertTrue(s.get(1).isRemoved());
    }

    @Test
    void splitSkipsShardsWhoseDrawnStageIsUndefined() throws Exception {
        // With cycleStages set to [9, 9], an undefined stage, the split adds no entity and no bar,
        // and no merge heal follows.
        host("[1, 2, 3, 4]", "[9, 9]");
        SulfurPrimeEntity b = h.spawn(5);
        h.placePlayer(6.5, 0.5);
        h.tick(1);
        hit(b, 250);
        float hp = b.getHealth();
        h.tick(1);
        assertEquals(List.of(b), h.bosses());
        assertEquals(1, h.player.getBossEvents().size());
        h.tick(250);
        assertTrue(b.getHealth() <= hp);
    }

    @Test
    void enrageAfterTheLimitScalesSpeedAndCooldownsUntilAStageChange() throws Exception {
        // Adds a 5-second enrage with a 0.5 speed bonus and a 0.5 cooldown scale, and lowers every
        // 7.0 attackDamage in the file to 0.5.
        host("\"cycleStages\"", "\"enrageAfterSeconds\": 5, \"enrageSpeedBonus\": 0.5, \"enrageCooldownScale\": 0.5, \"cycleStages\"",
                "\"attackDamage\": 7.0", "\"attackDamage\": 0.5");
        SulfurPrimeEntity b = h.spawn(5);
        // Enrage begins between ticks 99 and 101: the bar gains " — ENRAGED" and speed rises from
        // 0.52 to 0.52 × 1.5 = 0.78.
        h.tick(99);
        assertEquals("CORE PRIME", bar().getName().getString());
        assertEquals(0.52, speed(b), 1e-9);
        h.tick(2);
        assertEquals("CORE PRIME — ENRAGED", bar().getName().getString());
        assertEquals(0.78, speed(b), 1e-9);
        // Reads /cube info every tick, for up to 60 ticks, until chase_slam's cooldown goes from 0
        // to a positive value, the moment it is set again; under the 0.5 scale it then reads 15.
        Pattern cd = Pattern.compile("chase_slam=(\\d+)t");
        int prev = -1, now = -1;
        for (int i = 0; i < 60 && !(prev == 0 && now > 0); i++) {
            h.tick(1);
            prev = now;
            Matcher m = cd.matcher(h.run("/cube info"));
            m.find();
            now = Integer.parseInt(m.group(1));
        }
        assertEquals(15, now);
        // Applying stage 5 again clears the enrage, restoring the plain bar name and 0.52 speed.
        h.run("/cube stage 5");
        h.tick(1);
        assertEquals("CORE PRIME", bar().getName().getString());
        assertEquals(0.52, speed(b), 1e-9);
    }

    @Test
    void antiKiteLeapsTowardTheTargetWithinTheArenaThenWaits() throws Exception {
        host();
        SulfurPrimeEntity b = h.spawn(5);
        Vec3 home = b.arenaSpawn();
        h.placePlayer(8.5, 0.5);
        h.tick(20);
        // The player moves far away. dest is the point 36 blocks out from home, measured
        // horizontally, on the line toward the player.
        h.placePlayer(-27.5, 48.5);
        Vec3 off = h.player.position().subtract(home);
        Vec3 dest = home.add(off.scale(36 / Math.hypot(off.x, off.z)));
        int first = -1;
        for (int i = 0; i < 400; i++) {
            Vec3 p = b.position();
            h.tick(1);
            Vec3 v = b.getDeltaMovement();
            // A leap is recognised by upward motion of at least 0.8.
            if (v.y < 0.8) continue;
            if (first >= 0) {
                assertTrue(i - first >= 160 && i - first < 200, "gap " + (i - first));
                return;
            }
            first = i;
            // The first leap may come no earlier than iteration 59. Its horizontal motion points
            // from the boss's position before the tick toward dest, with speed min(distance / 22 ×
            // 1.25, 1.4) × 0.91. From 36 blocks away, 36 / 22 × 1.25 ≈ 2.05 is capped at 1.4,
            // which gives 1.274. The second leap must come 160 to 199 ticks after the first.
            assertTrue(i >= 59, "leapt after " + i);
            double dx = dest.x - p.x, dz = dest.z - p.z, hz = Math.hypot(dx, dz), s = Math.min(hz / 22 * 1.25, 1.4) * 0.91;
            assertEquals(dx / hz * s, v.x, 1e-6);
            assertEquals(dz / hz * s, v.z, 1e-6);
        }
        fail("leaps: " + first);
    }

    @Test
    void demoAdvancesTheCycleNextTickAndEnragesAtOnce() throws Exception {
        host();
        SulfurPrimeEntity b = h.spawn(5);
        h.placePlayer(20.5, 0.5);
        h.tick(1);
        // Forcing core_cycle enrages the boss at once, setting speed to 0.52 × 1.3, and the kit
        // moves to S2 on the very next tick.
        assertEquals("Forced cast: core_cycle", h.run("/cube demo core_cycle"));
        assertEquals("CORE PRIME — ENRAGED", bar().getName().getString());
        assertEquals(0.52 * 1.3, speed(b), 1e-9);
        h.tick(1);
        assertEquals(S2, kit(b));
    }
}

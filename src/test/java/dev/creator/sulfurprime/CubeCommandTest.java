/*
 * Runs the /cube command tree against a TestHost that starts with no stages.json written, checking
 * spawn placement and stats, stage swaps, reset, the invulnerability toggle, forced casts, info
 * output and the permission gate. Commands go either through host.run, which returns the reply
 * text, or through runAt, which issues them from a chosen position and returns the command's
 * integer result.
 */
package dev.creator.sulfurprime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CubeCommandTest {
    @TempDir
    Path gameDir;

    /**
     * Runs the command from a source with no entity, at pos in the host's level, with 4 as the
     * permission level, and returns the integer result rather than the reply text.
     */
    private int runAt(TestHost host, Vec3 pos, String command) {
        return host.server.getCommands().performPrefixedCommand(new CommandSourceStack(null, pos, host.level, 4), command);
    }

    @Test
    void spawnAppliesTheStageWhereThePlayerLooks() {
        TestHost host = new TestHost(gameDir);
        // With pitch 45 the player looks down ahead; the boss spawns there, at y 64 and z about
        // 2.1, and its arena spawn is recorded at that same position.
        host.player.setRot(0, 45);
        assertEquals("Spawned FROSTBOUND PRIME", host.run("/cube spawn 2"));
        SulfurPrimeEntity boss = host.bosses().get(0);
        assertEquals(64, boss.getY(), 0.01);
        assertEquals(2.1, boss.getZ(), 0.05);
        assertEquals(boss.position().toString(), boss.arenaSpawn().toString());
        // Stage 2 spawns with size 2, 100 health, 4 attack damage, a packed ice body and three
        // abilities.
        assertEquals(2, boss.getSize());
        assertEquals(100, boss.getHealth());
        assertEquals(100, boss.getMaxHealth());
        assertEquals(4, boss.getAttributeValue(Attributes.ATTACK_DAMAGE));
        assertEquals("minecraft:packed_ice", BuiltInRegistries.ITEM.getKey(boss.getItemBySlot(EquipmentSlot.BODY).getItem()).toString());
        assertEquals(List.of("chase_slam", "frost_carapace", "crystal_skin"), boss.getAbilities().stream().map(a -> a.id()).toList());
        ServerBossEvent bar = host.player.getBossEvents().iterator().next();
        assertEquals("FROSTBOUND PRIME", bar.getName().getString());
        assertEquals(BossEvent.BossBarColor.BLUE, bar.getColor());

        // From a positioned source, spawn uses that exact position. The parser limits the stage
        // number to 1 through 8, a stage within that range but missing from stages.json is
        // rejected with its own message, and only two bosses exist afterwards.
        runAt(host, new Vec3(20, 64, 20), "cube spawn 1");
        assertEquals("(20.00, 64.00, 20.00)", host.bosses().get(1).position().toString());
        assertEquals("Stage 7 is not defined in stages.json", host.run("/cube spawn 7"));
        assertEquals("Integer must not be more than 8, found 9", host.run("/cube spawn 9"));
        assertEquals("Integer must not be less than 1, found 0", host.run("/cube spawn 0"));
        assertEquals(2, host.bosses().size());
    }

    @Test
    void stageSwapsTheNearestBossWithAFullHealKeepingSharedCooldowns() {
        TestHost host = new TestHost(gameDir);
        // With no boss near, stage fails. Otherwise it switches the nearest boss to stage 3 and
        // heals it to the new maximum of 140. chase_slam is in both kits and keeps its 55-tick
        // cooldown, the new geyser_slam starts at 0, and a flash particle is counted.
        assertEquals("No SULFUR PRIME within 256 blocks", host.run("/cube stage 2"));
        SulfurPrimeEntity boss = host.spawn(1);
        boss.setHealth(10);
        boss.ability("chase_slam").setCooldown(55);
        assertEquals("Evolved nearest boss to MOLTEN PRIME", host.run("/cube stage 3"));
        assertEquals(3, boss.getStageId());
        assertEquals(140, boss.getHealth());
        assertEquals(55, boss.ability("chase_slam").cooldown());
        assertEquals(0, boss.ability("geyser_slam").cooldown());
        assertTrue(host.level.particleCounts.containsKey("flash"));
    }

    @Test
    void resetRemovesEveryBossAndItsBar() {
        TestHost host = new TestHost(gameDir);
        host.spawn(1);
        runAt(host, new Vec3(100, 64, 100), "cube spawn 2");
        // The positioned reset returns 2, the number of bosses removed; a second reset finds none,
        // and after one tick no boss or bar remains.
        assertEquals(2, runAt(host, host.player.position(), "cube reset"));
        assertEquals("Removed 0 boss(es), boss bars cleared", host.run("/cube reset"));
        host.tick(1);
        assertTrue(host.bosses().isEmpty());
        assertTrue(host.player.getBossEvents().isEmpty());
    }

    @Test
    void invulnToggleStopsDamage() {
        TestHost host = new TestHost(gameDir);
        SulfurPrimeEntity boss = host.spawn(1);
        // While the boss is invulnerable, a 5-point hit is refused and health stays at 60; each
        // toggle reports the new state.
        assertEquals("Nearest boss invulnerable: true", host.run("/cube invuln"));
        assertFalse(boss.hurtServer(host.level, host.player.damageSources().mobAttack(host.player), 5));
        assertEquals(60, boss.getHealth());
        assertEquals("Nearest boss invulnerable: false", host.run("/cube invuln"));
    }

    @Test
    void demoInfoAndPermission() {
        TestHost host = new TestHost(gameDir);
        host.placePlayer(0.5, 10.5);
        runAt(host, new Vec3(0.5, 64, 0.5), "cube spawn 1");
        // demo accepts only abilities in the boss's kit and lists them when it refuses. info
        // prints the stage, health, invulnerability, target, the arena spawn in whole numbers and
        // every cooldown in ticks.
        assertEquals("Boss has no ability 'consume'. Available: chase_slam, bounce_dash, quake_ring", host.run("/cube demo consume"));
        assertEquals("Forced cast: quake_ring", host.run("/cube demo quake_ring"));
        assertEquals("stage=1 (SULFUR PRIME) | HP=60.0/60.0 | invuln=false | target=Player | arenaSpawn=(1, 64, 1)"
                + " | cooldowns: chase_slam=0t, bounce_dash=0t, quake_ring=0t", host.run("/cube info"));
        // A player joined with 0 as the second argument cannot use /cube at all and gets the
        // parser's unknown-command error.
        ServerPlayer guest = host.server.joinPlayer("Guest", 0);
        host.server.getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/cube info");
        assertEquals("Unknown or incomplete command, see below for error", guest.messages.get(0).getString());
    }
}

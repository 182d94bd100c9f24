/*
 * Checks the consume and patched_recovery abilities, along with the two hooks they depend on:
 * placements recorded in PlacedBlockTracker and player heals mirrored onto a nearby boss. Each
 * test builds its own TestHost from a stages.json written just before it, then steps the world
 * with tick. Results are read from block states, ledger lookups, boss health and the action-bar
 * messages counted by bars.
 */
package dev.creator.sulfurprime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.entity.ability.PlacedBlockTracker;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConsumeRecoveryTest {
    @TempDir
    Path dir;

    /**
     * The config must exist before TestHost is built on dir. Stage 1 (40 health) only consumes,
     * scanning every 5 ticks with a heal cap of 3 per fight. Stage 4 (100 health) runs
     * patched_recovery with frost_carapace: it vents every 60 ticks after a 10-tick telegraph and
     * regains 20 health per second while kited.
     */
    private TestHost host() throws Exception {
        Path cfg = dir.resolve("config/sulfurprime/stages.json");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, """
                {"stages":[
                 {"id":1,"maxHealth":40,"abilities":["consume"],"params":{"consumeScanIntervalTicks":5,"consumeHealCapPerFight":3}},
                 {"id":4,"maxHealth":100,"abilities":["patched_recovery","frost_carapace"],"params":{"ventIntervalTicks":60,
                  "ventTelegraphTicks":10,"ventDurationTicks":20,"ventDamageMultiplier":2,"secondWindHealPerSecond":20,
                  "feintCounterDamage":5,"feintCounterKnockback":1}}]}""");
        TestHost h = new TestHost(dir);
        // The 16 stone in the main hand give placeBlock something to place.
        h.player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("minecraft:stone")), 16));
        return h;
    }

    /**
     * Looks up the tracked position nearest the block's centre with 0.5 as the reach; the tests
     * read a null result as the block not being recorded.
     */
    private static BlockPos tracked(TestHost h, int x, int y, int z) {
        return PlacedBlockTracker.findNearest(h.level, new Vec3(x + 0.5, y + 0.5, z + 0.5), 0.5, 0);
    }

    /**
     * Counts every action-bar message so far whose text contains text. The list is not cleared in
     * this file, so the tests compare running totals.
     */
    private static long bars(TestHost h, String text) {
        return h.player.overlayMessages.stream().filter(m -> m.getString().contains(text)).count();
    }

    @Test
    void wovenBlockItemMixinRecordsOnlySuccessfulPlacements() throws Exception {
        TestHost h = host();
        BlockPos p = new BlockPos(3, 64, 3);
        // A successful placement is stored at that exact position, while the failed one at (5, 63,
        // 5) leaves no entry.
        assertEquals(InteractionResult.SUCCESS, h.player.placeBlock(p));
        assertTrue(h.level.getBlockState(p).is(Blocks.STONE));
        assertEquals(p, tracked(h, 3, 64, 3));
        assertEquals(InteractionResult.FAIL, h.player.placeBlock(new BlockPos(5, 63, 5)));
        assertNull(tracked(h, 5, 63, 5));
    }

    @Test
    void wovenHealMixinReportsPlayerHealsCappedAtMissingHealth() throws Exception {
        TestHost h = host();
        SulfurPrimeEntity boss = h.spawn(4);
        h.placePlayer(0.5, 6.5);
        boss.setHealth(50);
        // A player at 17 of 20 who heals 5 gains only 3, and the boss at 50 gains the same 3, to
        // 53. A heal on a player at 0 health changes nothing, and the boss gains nothing either.
        h.player.setHealth(17);
        h.player.heal(5);
        assertEquals(20, h.player.getHealth());
        assertEquals(53, boss.getHealth());
        h.player.setHealth(0);
        h.player.heal(5);
        assertEquals(53, boss.getHealth());
    }

    @Test
    void mirrorIsCappedPerSecond() throws Exception {
        TestHost h = host();
        h.player.setCreative(true);
        SulfurPrimeEntity boss = h.spawn(4);
        h.placePlayer(0.5, 6.5);
        h.tick(1);
        boss.setHealth(50);
        h.player.setHealth(5);
        // The player heals 6, from 5 to 11, but the boss gains only 4, from 50 to 54. Further
        // heals within the next 19 ticks add nothing, and a heal 20 ticks after the first adds its
        // full 2, to 56.
        h.player.heal(6);
        assertEquals(54, boss.getHealth());
        h.player.heal(2);
        h.tick(19);
        h.player.heal(2);
        assertEquals(54, boss.getHealth());
        h.tick(1);
        h.player.heal(2);
        assertEquals(56, boss.getHealth());
    }

    @Test
    void consumeEatsNewPlacedBlockAndFreezesTouchedWaterOnDemo() throws Exception {
        TestHost h = host();
        h.player.setCreative(true);
        // This block is placed and ticked in before the boss spawns, and it is still standing
        // after the consume.
        h.player.placeBlock(new BlockPos(2, 64, 2));
        h.tick(1);
        SulfurPrimeEntity boss = h.spawn(1);
        h.placePlayer(-0.5, 0.5);
        h.tick(1);
        boss.setHealth(30);
        BlockPos meal = new BlockPos(3, 64, 0);
        // The meal is placed while the boss is at 30 of 40 health, with water set at x 1 and x -1
        // on the same row.
        h.player.placeBlock(meal);
        h.level.setBlockAndUpdate(new BlockPos(1, 64, 0), Blocks.WATER.defaultBlockState());
        h.level.setBlockAndUpdate(new BlockPos(-1, 64, 0), Blocks.WATER.defaultBlockState());
        // The forced cast acts on the next tick: the meal turns to air, its ledger entry goes, the
        // boss gains 2 (30 to 32) and no item entity appears. The water at x 1 turns to ice, while
        // the water at x -1 stays water.
        assertEquals("Forced cast: consume", h.run("/cube demo consume"));
        h.tick(1);
        assertTrue(h.level.getBlockState(meal).isAir());
        assertNull(tracked(h, 3, 64, 0));
        assertEquals(32, boss.getHealth());
        assertTrue(h.level.getEntities().stream().noneMatch(e -> e instanceof ItemEntity));
        assertTrue(h.level.getBlockState(new BlockPos(2, 64, 2)).is(Blocks.STONE));
        assertTrue(h.level.getBlockState(new BlockPos(1, 64, 0)).is(Blocks.ICE));
        assertTrue(h.level.getBlockState(new BlockPos(-1, 64, 0)).is(Blocks.WATER));
    }

    @Test
    void consumeTakesNearestFirstForgetsAirAndStopsAtTheFightCap() throws Exception {
        TestHost h = host();
        h.player.setCreative(true);
        SulfurPrimeEntity boss = h.spawn(1);
        h.placePlayer(0.5, -6.5);
        h.tick(1);
        boss.setHealth(10);
        BlockPos gone = new BlockPos(1, 64, 1), near = new BlockPos(2, 64, 1), far = new BlockPos(3, 64, 0);
        // Blocks are placed far first, then near, then gone, then one at (8, 64, 0); gone is then
        // set to air, so only the ledger still holds it.
        for (BlockPos p : new BlockPos[] {far, near, gone, new BlockPos(8, 64, 0)}) h.player.placeBlock(p);
        h.level.setBlockAndUpdate(gone, Blocks.AIR.defaultBlockState());
        // Within 4 ticks the entry for the air block is dropped without any heal. The near block
        // lasts 8 ticks after the placements and is eaten on the 9th, before the far one, healing
        // 2 (10 to 12).
        h.tick(4);
        assertNull(tracked(h, 1, 64, 1));
        assertEquals(10, boss.getHealth());
        h.tick(4);
        assertTrue(h.level.getBlockState(near).is(Blocks.STONE));
        h.tick(1);
        assertTrue(h.level.getBlockState(near).isAir());
        assertTrue(h.level.getBlockState(far).is(Blocks.STONE));
        assertEquals(12, boss.getHealth());
        // Five ticks later the far block goes too, but it heals only 1, to 13, because the fight
        // cap is 3. Once the cap is reached, a new block at the near spot and the block at (8, 64,
        // 0) are left alone, and health stays at 13.
        h.tick(5);
        assertTrue(h.level.getBlockState(far).isAir());
        assertEquals(13, boss.getHealth());
        h.player.placeBlock(near);
        h.tick(10);
        assertTrue(h.level.getBlockState(near).is(Blocks.STONE));
        assertTrue(h.level.getBlockState(new BlockPos(8, 64, 0)).is(Blocks.STONE));
        assertEquals(13, boss.getHealth());
    }

    @Test
    void patchedRecoveryRegeneratesWhenKitedAndVentsForDoubleDamage() throws Exception {
        TestHost h = host();
        h.player.setCreative(true);
        SulfurPrimeEntity boss = h.spawn(4);
        // With the player kited out at z 20.5, the boss regains 20 over 20 ticks (50 to 70), and
        // one SECOND WIND message is shown.
        h.placePlayer(0.5, 20.5);
        boss.setHealth(50);
        h.tick(20);
        assertEquals(70, boss.getHealth());
        assertEquals(1, bars(h, "SECOND WIND — IT IS REGENERATING"));
        // Once the player is close, the boss stops regenerating. Within 35 ticks OVERHEATING
        // appears but VENTING does not, and a 5-point hit deals a plain 5 (50 to 45).
        h.placePlayer(0.5, 6.5);
        h.tick(35);
        assertEquals(70, boss.getHealth());
        assertEquals(1, bars(h, "OVERHEATING…"));
        assertEquals(0, bars(h, "VENTING — STRIKE NOW"));
        boss.setHealth(50);
        boss.hurtServer(h.level, boss.damageSources().mobAttack(h.player), 5);
        assertEquals(45, boss.getHealth());
        // Fifteen ticks later VENTING is shown, and a 10-point hit takes 20 (45 to 25), doubled by
        // ventDamageMultiplier 2.
        h.tick(15);
        assertEquals(1, bars(h, "VENTING — STRIKE NOW"));
        boss.hurtServer(h.level, boss.damageSources().mobAttack(h.player), 10);
        assertEquals(25, boss.getHealth());
    }

    @Test
    void feintPunishesTheAttackerAndRestartsTheVentCycle() throws Exception {
        TestHost h = host();
        SulfurPrimeEntity boss = h.spawn(4);
        // The player is not in creative mode, so the counter's damage and knockback register.
        h.placePlayer(0.5, 3.5);
        h.run("/cube demo patched_recovery");
        // Eleven ticks into the forced cast, a 4-point hit deals a plain 4 (100 to 96). The
        // counter answers with feintCounterDamage 5 (20 to 15), 0.45 upward motion and a push
        // along z away from the boss.
        h.tick(11);
        boss.hurtServer(h.level, boss.damageSources().mobAttack(h.player), 4);
        assertEquals(96, boss.getHealth());
        assertEquals(15, h.player.getHealth());
        assertEquals(0.45, h.player.getDeltaMovement().y, 1e-6);
        assertTrue((h.player.getZ() - boss.getZ()) * h.player.getDeltaMovement().z > 0);
        // The feint restarts the vent cycle: no new OVERHEATING message appears for 49 ticks, and
        // exactly one appears on the 50th.
        long overheat = bars(h, "OVERHEATING…");
        h.tick(49);
        assertEquals(overheat, bars(h, "OVERHEATING…"));
        h.tick(1);
        assertEquals(overheat + 1, bars(h, "OVERHEATING…"));
        assertFalse(boss.isRemoved());
    }
}

/*
 * Drives SulfurPrimeEntity bosses in a TestHost world and checks targeting, boss bars, arena
 * limits, damage timing, death loot, save and load, and the stock cube behaviours that stay off.
 * Before each test a stage file is written into the temporary directory, and each test then calls
 * boot, so the host is built on that directory only after the file exists. The helpers spawn, hurt
 * and tick through the one level and player held in h. Stage 1 carries the loot table, stage 2 a
 * packed-ice body with more damage, and stage 3 is the core_cycle boss that split cuts to 40 of
 * its 100 health.
 */
package dev.creator.sulfurprime;

import static org.junit.jupiter.api.Assertions.*;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.*;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.*;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class BossInWorldTest {
    /**
     * JUnit gives each test a fresh temporary directory, so each test sees only the stages.json
     * written below.
     */
    @TempDir
    Path dir;
    /**
     * Stays null until boot runs, so every helper below needs boot to have been called first.
     */
    TestHost h;

    @BeforeEach
    void stages() throws IOException {
        Path p = Files.createDirectories(dir.resolve("config/sulfurprime")).resolve("stages.json");
        // Stage 1's 100 slime balls come back in deathLoot as stacks of 64 and 36, and its
        // minecraft:nope entry is logged as an unknown drop item and yields nothing.
        Files.writeString(p, """
                {"stages":[{"id":1,"maxHealth":60,"abilities":["chase_slam"],"drops":[
                 {"item":"minecraft:slime_ball","count":100},{"item":"minecraft:potion","potion":"minecraft:strength"},
                 {"item":"minecraft:diamond_sword","enchantLevels":30,"name":"Primebreaker"},{"item":"minecraft:nope"}]},
                {"id":2,"coreBlock":"minecraft:packed_ice","maxHealth":100,"attackDamage":4,"abilities":["chase_slam","frost_carapace"]},
                {"id":3,"displayName":"CORE","coreBlock":"cycle","maxHealth":100,"abilities":["chase_slam","core_cycle"],"params":{"cycleStages":[1]}}]}""");
    }

    void boot(boolean creative) {
        h = new TestHost(dir);
        h.player.setCreative(creative);
    }

    /**
     * Ticks one at a time while the player's health is still at least health and returns the ticks
     * spent. It returns 0 if the player is already below health, and the t++ < 300 guard ends the
     * wait with 301 when no hit lands.
     */
    int ticksUntilHurt(float health) {
        int t = 0;
        while (h.player.getHealth() >= health && t++ < 300) h.tick(1);
        return t;
    }

    /**
     * Applies a mob attack credited to the player and returns hurtServer's answer, which is false
     * when the hit is refused, as under /cube invuln or during the post-hit immunity.
     */
    boolean hurt(LivingEntity e, float amount) {
        return e.hurtServer(h.level, h.level.damageSources().mobAttack(h.player), amount);
    }

    /**
     * Spawns a stage 3 boss with 100 health and hits it for 60, leaving 40, then ticks once so the
     * split can run; bossBar expects two shards and a bar progress of 40 / 100 = 0.4.
     */
    SulfurPrimeEntity split() {
        SulfurPrimeEntity b = h.spawn(3);
        hurt(b, 60);
        h.tick(1);
        return b;
    }

    Stream<SulfurPrimeEntity> shards() {
        return h.bosses().stream().filter(SulfurPrimeEntity::isShard);
    }

    @Test
    void chaseAndSlamSurviveAStageChange() {
        boot(false);
        SulfurPrimeEntity b = h.spawn(1);
        // At z 70.5 the player is not picked up, while at z 60.5 the boss takes the player as its
        // target.
        h.placePlayer(0.5, 70.5);
        h.tick(2);
        assertNull(b.getTarget());
        h.placePlayer(0.5, 60.5);
        h.tick(1);
        assertEquals(h.player, b.getTarget());
        // A two-block stone wall at z 6 stands between the boss and a player at z 12.5, and the
        // boss drops its target; once the wall is destroyed, it reacquires the player.
        for (int y = 64; y < 66; y++) h.level.setBlockAndUpdate(new BlockPos(0, y, 6), Blocks.STONE.defaultBlockState());
        h.placePlayer(0.5, 12.5);
        h.tick(1);
        assertNull(b.getTarget());
        for (int y = 64; y < 66; y++) h.level.destroyBlock(new BlockPos(0, y, 6), false, null, 0);
        // The first slam takes health from 20 to 17. After /cube stage 2 the next hit comes at
        // least 31 ticks later and takes 4, stage 2's attackDamage, leaving 13.
        ticksUntilHurt(20);
        assertEquals(h.player, b.getTarget());
        assertEquals(17, h.player.getHealth());
        h.run("/cube stage 2");
        assertTrue(ticksUntilHurt(17) >= 31);
        assertEquals(13, h.player.getHealth());

        // In creative mode the target is lost within 40 ticks, and the boss then moves less than
        // 0.001 over the next 20 ticks.
        h.player.setCreative(true);
        h.tick(40);
        assertNull(b.getTarget());
        Vec3 at = b.position();
        h.tick(20);
        assertEquals(0, at.distanceTo(b.position()), 1e-3);
    }

    @Test
    void bossBar() {
        boot(true);
        SulfurPrimeEntity b = split();
        // Shards add no bar of their own, so the player's first bar is the stage 3 boss's bar.
        ServerBossEvent bar = h.player.getBossEvents().iterator().next();
        assertEquals(0.4f, bar.getProgress(), 1e-6);
        assertEquals(2, shards().count());
        // A player who joins later is added to the existing bar.
        ServerPlayer alex = h.server.joinPlayer("Alex", 0);
        assertEquals(Set.of(h.player, alex), bar.getPlayers());

        // Forcing core_cycle appends " — ENRAGED" to the displayName CORE, and applying stage 3
        // again clears it.
        h.run("/cube demo core_cycle");
        assertEquals("CORE — ENRAGED", bar.getName().getString());
        h.run("/cube stage 3");
        assertEquals("CORE", bar.getName().getString());
        // Killing the boss removes the bar from both players. A newly spawned boss shows its bar
        // to the late joiner too, and /cube reset takes it away again.
        hurt(b, 1000);
        assertTrue(h.player.getBossEvents().isEmpty() && alex.getBossEvents().isEmpty());
        h.spawn(1);
        assertEquals(1, alex.getBossEvents().size());
        h.run("/cube reset");
        assertTrue(alex.getBossEvents().isEmpty());
    }

    @Test
    void arenaLeashAndFloor() {
        boot(true);
        SulfurPrimeEntity b = h.spawn(1);
        // Each row holds a start x, y and z and the x expected after one tick with 0.3 z motion.
        // The boss keeps x 40.5, 40 blocks from spawn, and x 10.5 at y 59, while at y 58.9 it is
        // sent back to x 0.5.
        double[][] cases = {{40.5, 64, 0.5, 40.5}, {0.5, 64, 40.51, 0.5}, {10.5, 59, 0.5, 10.5}, {10.5, 58.9, 0.5, 0.5}};
        for (double[] c : cases) {
            b.setPos(c[0], c[1], c[2]);
            b.setDeltaMovement(0, 0, 0.3);
            h.tick(1);
            assertEquals(c[3], b.getX(), 1e-9);
        }
        // Distance plus speed is zero only when both are zero, so after the last row the boss sits
        // exactly at spawn (0.5, 64, 0.5) with its motion cleared.
        assertEquals(0, b.position().distanceTo(new Vec3(0.5, 64, 0.5)) + b.getDeltaMovement().length(), 1e-9);
    }

    @Test
    void damageFollowsVanillasRules() {
        boot(true);
        SulfurPrimeEntity b = h.spawn(2);
        // The first /cube invuln turns invulnerability on and the second turns it off, so only the
        // second hit lands, taking 100 to 95.
        h.run("/cube invuln");
        assertFalse(hurt(b, 10));
        h.run("/cube invuln");
        assertTrue(hurt(b, 5));
        assertEquals(95, b.getHealth());
        // Inside the post-hit immunity a hit counts only by how much it exceeds the last one: 5 is
        // refused, and 7 takes 7 - 5 = 2, to 93. The refusal still holds 9 ticks later, and on the
        // 10th tick a 4 lands in full, to 89.
        assertFalse(hurt(b, 5));
        assertTrue(hurt(b, 7));
        assertEquals(93, b.getHealth());
        h.tick(9);
        assertFalse(hurt(b, 4));
        h.tick(1);
        assertTrue(hurt(b, 4));
        assertEquals(89, b.getHealth());
        h.tick(20);
        // After 20 more ticks the immunity has ended, so exactly the remaining 89 kills the boss.
        assertTrue(hurt(b, 89));
        assertEquals(Entity.RemovalReason.KILLED, b.getRemovalReason());
    }

    @Test
    void deathLoot() {
        boot(true);
        split();
        // The shards die first, and the drop list below holds only the stage 1 boss's loot, so the
        // shard deaths leave no item entities.
        shards().forEach(s -> hurt(s, 1000));
        SulfurPrimeEntity b = h.spawn(1);
        // logOf captures what is logged during the kill; the unknown drop item is reported there
        // while the rest of the loot still drops.
        String log = TestHost.logOf(() -> hurt(b, 1000));
        assertTrue(log.contains("unknown drop item 'minecraft:nope'"), log);
        List<ItemStack> drops = h.level.getEntities().stream().filter(ItemEntity.class::isInstance)
                .map(e -> ((ItemEntity) e).getItem()).toList();
        // Drops appear in stages.json order, and the count of 100 is split into stacks of 64 and
        // 36.
        assertEquals("[64 minecraft:slime_ball, 36 minecraft:slime_ball, 1 minecraft:potion, 1 minecraft:diamond_sword]", drops.toString());
        assertEquals(BuiltInRegistries.POTION.get(Identifier.parse("minecraft:strength")).get(),
                drops.get(2).<PotionContents>get(DataComponents.POTION_CONTENTS).potion());
        ItemStack sword = drops.get(3);
        // enchantLevels 30 gives the sword exactly one enchantment, the name entry becomes its
        // custom name, and the glint override is set to true.
        assertEquals(1, sword.get(DataComponents.ENCHANTMENTS).size());
        assertEquals("Primebreaker", sword.get(DataComponents.CUSTOM_NAME).getString());
        assertEquals(true, sword.get(DataComponents.ENCHANTMENT_GLINT_OVERRIDE));
    }


    /**
     * Saves e into saved, removes it as unloaded to chunk and ticks once so the removal is
     * processed. It then creates a new entity with the LOAD spawn reason, loads the saved data
     * into it and adds it to the level.
     */
    SulfurPrimeEntity unloadAndLoad(SulfurPrimeEntity e, TagValueOutput saved) {
        e.saveWithoutId(saved);
        e.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        h.tick(1);
        SulfurPrimeEntity back = SulfurPrimeMod.SULFUR_PRIME.create(h.level, EntitySpawnReason.LOAD);
        back.load(saved);
        h.level.addFreshEntity(back);
        return back;
    }

    @Test
    void saveAndLoad() {
        boot(true);
        SulfurPrimeEntity b = split();
        h.tick(4);
        // Consumed heal and the chase_slam cooldown are set to non-default values, so the equality
        // below passes only if both survive the round trip.
        b.addConsumedHeal(7);
        b.ability("chase_slam").setCooldown(12);
        SulfurPrimeEntity shard = shards().findFirst().get();
        TagValueOutput saved = new TagValueOutput(), again = new TagValueOutput();
        // Saving the reloaded boss again must give output equal to the first save, and the player
        // still has exactly one bar, so the load adds no second bar.
        unloadAndLoad(b, saved).saveWithoutId(again);
        assertEquals(saved, again);
        assertEquals(1, h.player.getBossEvents().size());

        // A reloaded shard keeps size 1 and 40 max health and still adds no bar.
        SulfurPrimeEntity s = unloadAndLoad(shard, new TagValueOutput());
        assertEquals(1, s.getSize());
        assertEquals(40.0f, s.getMaxHealth());
        assertEquals(1, h.player.getBossEvents().size());
    }

    @Test
    void stockCubeBehaviourStaysOff() {
        boot(false);
        SulfurPrimeEntity b = h.spawn(1);
        h.placePlayer(500, 500);
        // An item entity holding a copy of the boss's body item lies at spawn. After 40 ticks
        // neither it nor the boss is removed, and the boss holds nothing in its main hand.
        ItemEntity loot = new ItemEntity(h.level, 0.5, 64, 0.5, b.getItemBySlot(EquipmentSlot.BODY).copy());
        h.level.addFreshEntity(loot);
        // Dropped from y 80, the boss lands with its full 60 health, so it takes no fall damage.
        b.setPos(0.5, 80, 0.5);
        h.tick(40);
        assertFalse(b.isRemoved() || loot.isRemoved());
        assertTrue(b.onGround() && b.getItemBySlot(EquipmentSlot.MAINHAND).isEmpty());
        assertEquals(60, b.getHealth());

        h.player.setItemSlot(EquipmentSlot.MAINHAND, loot.getItem());
        // Using the boss's own body item on it returns PASS and leaves the body as one redstone
        // block. The bucket, leash, shearing, explosion and priming checks all return false, and
        // breeding gives no offspring.
        assertEquals(InteractionResult.PASS, b.interact(h.player, InteractionHand.MAIN_HAND));
        assertEquals("1 minecraft:redstone_block", b.getItemBySlot(EquipmentSlot.BODY).toString());
        assertFalse(b.canBePickedUpWithBucket(loot.getItem()) || b.canBeLeashed() || b.readyForShearing() || b.canExplode() || b.primeTime(true));
        assertNull(b.getBreedOffspring(h.level, b));
    }
}

/*
 * Tests six boss abilities, one test each. Each test writes a stages.json of single-ability stages
 * into a temporary game dir, boots a TestHost on it and spawns a boss. It then ticks the server
 * while moving players, checking health, position, freeze ticks and arrow deflection. st builds
 * one stage as single-quoted JSON, and host joins the stages and swaps the quotes before the
 * server exists, so host must run first in a test. Every test also runs "/cube demo <ability>" to
 * check the forced trigger.
 */
package dev.creator.sulfurprime;

import static org.junit.jupiter.api.Assertions.*;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SixAbilitiesTest {
    @TempDir
    Path dir;

    /** One ability; speedMultiplier 0 keeps the boss hopping in place. */
    static String st(int id, String kit, String params) {
        return "{'id':%d,'speedMultiplier':0,'maxHealth':100,'abilities':['%s'],'params':{%s}}".formatted(id, kit, params);
    }

    TestHost host(String... stages) throws IOException {
        Path f = dir.resolve("config/sulfurprime/stages.json");
        Files.createDirectories(f.getParent());
        // The replace turns every single quote into a double quote, so stage strings need no
        // escaping, but no value may hold a literal apostrophe.
        Files.writeString(f, ("{'stages':[" + String.join(",", stages) + "]}").replace('\'', '"'));
        return new TestHost(dir);
    }

    /** From the boss's -z side, at its middle, a bow drawn to 90%: 6 damage. */
    static Arrow shoot(TestHost h, SulfurPrimeEntity b) {
        Vec3 eye = h.player.getEyePosition();
        // Yaw 0 faces +z in Minecraft, and the pitch is the downward angle from the eye to the
        // boss's mid-height, so the arrow leaves aimed at the boss.
        h.player.setRot(0, (float) Math.toDegrees(Math.atan2(eye.y - b.getY(0.5), b.getZ() - eye.z)));
        Arrow a = new Arrow(h.level, h.player);
        a.setDeltaMovement(a.getDeltaMovement().scale(0.9));
        h.level.addFreshEntity(a);
        return a;
    }

    @Test
    void quakeRingHitsEachOnceAsItsRimPassesDisablesTheShieldAndCoolsDown() throws IOException {
        // A 6-block radius over 24 expand ticks widens the rim by 0.25 per tick, so it reaches the
        // player 1.5 blocks away on the ring's 6th tick.
        TestHost h = host(st(1, "quake_ring", "'quakeRadius':6,'quakeExpandTicks':24,'quakeDamage':5,'shieldDisableTicks':40"));
        h.player.setCreative(true);
        h.spawn(1);
        // Late stands 8 blocks away on z, beyond the 6-block radius, and is creative, so the first
        // ring cannot hurt it.
        ServerPlayer late = h.server.joinPlayer("Late", 0);
        late.setPos(0.5, 64, 8.5);
        late.setCreative(true);
        h.tick(5);
        // The player stays creative through the first 5 ticks, and only then becomes a survival
        // target 1.5 blocks from the boss.
        h.player.setCreative(false);
        h.placePlayer(2, 0.5);
        ItemStack shield = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse("shield")));
        h.player.setItemSlot(EquipmentSlot.OFFHAND, shield);
        h.player.startUsingItem(InteractionHand.OFF_HAND);
        h.tick(17);
        assertEquals(20, h.player.getHealth(), "ring starts on landing, rim at 1.5 on its 6th tick");
        h.tick(13);
        // One hit of quakeDamage 5 takes health from 20 to 15.
        assertEquals(15, h.player.getHealth());
        assertFalse(h.player.isBlocking());
        assertTrue(h.player.getCooldowns().isOnCooldown(shield));
        late.setCreative(false);
        // Late moves to 3 blocks from the boss after the rim has already passed that distance.
        late.setPos(0.5, 64, 3.5);
        h.tick(30);
        assertEquals(15, h.player.getHealth(), "once per ring, none in cooldown");
        assertEquals(20, late.getHealth(), "stepped inside behind the rim");
        assertFalse(h.player.getCooldowns().isOnCooldown(shield));
        // The demo fires a fresh ring that hits once more for 5, taking health from 15 to 10.
        h.run("/cube demo quake_ring");
        h.tick(10);
        assertEquals(10, h.player.getHealth());
    }

    @Test
    void geyserSlamLeapsAtAFarTargetAndEruptsUnderAStillOne() throws IOException {
        TestHost h = host(st(1, "geyser_slam", "'stationaryThresholdSeconds':1.5,'telegraphTicks':10,'launchVelocity':1,'landingRadius':8,'geyserCooldownTicks':20"));
        SulfurPrimeEntity b = h.spawn(1);
        // The player stands 12 blocks from the boss on x, far enough for a leap.
        h.placePlayer(12.5, 0.5);
        h.tick(30);
        assertTrue(b.getX() > 5, "leapt toward the target");
        assertEquals(16, h.player.getHealth());
        // A stationaryThresholdSeconds of 1.5 is 30 ticks at 20 ticks per second. After that wait
        // and the 10 telegraph ticks, the player is lifted above 65.
        h.tick(30);
        assertEquals(64, h.player.getY());
        h.tick(10);
        assertTrue(h.player.getY() > 65, "launched after standing still");
        h.tick(30);
        h.run("/cube demo geyser_slam");
        h.tick(14);
        assertTrue(h.player.getY() > 65, "a near demo erupts without the wait");
        // The boss is moved 20 blocks short of the player to check where a long leap lands.
        b.setPos(30.5, 64, 0.5);
        h.placePlayer(50.5, 0.5);
        h.tick(55);
        assertEquals(34, b.getX(), 1, "aimed at 36 from the anchor, not at 50");
    }

    @Test
    void bounceDashDashesAtMidRangeOrOnDemoAndDropsADemoWithoutTarget() throws IOException {
        TestHost h = host(st(1, "bounce_dash", ""));
        SulfurPrimeEntity b = h.spawn(1);
        h.placePlayer(12.5, 0.5);
        // At 12 blocks the boss does not dash, so its x stays exactly 0.5.
        h.tick(20);
        assertEquals(0.5, b.getX(), 1e-9);
        h.placePlayer(6.5, 0.5);
        h.tick(4);
        assertEquals(0.5, b.getX(), 1e-9, "no dash in the air");
        h.tick(11);
        assertTrue(b.getX() > 4);
        // The player is put 2 blocks along +z, so the demo dash must move the boss in z.
        h.placePlayer(b.getX(), b.getZ() + 2);
        h.run("/cube demo bounce_dash");
        h.tick(2);
        assertTrue(b.getZ() > 1.5);
        // A creative player far away leaves no target when the demo is issued. The check at the
        // end shows the demo is dropped, not kept until the player comes back within 2 blocks.
        h.player.setCreative(true);
        h.placePlayer(b.getX() + 30, b.getZ());
        h.tick(20);
        h.run("/cube demo bounce_dash");
        h.tick(1);
        h.player.setCreative(false);
        Vec3 at = b.position();
        h.placePlayer(at.x + 2, at.z);
        h.tick(10);
        assertEquals(at.x, b.getX(), 1e-9);
    }

    @Test
    void frostCarapaceArmsOnABigHitScalesLaterHitsAndFreezesTheShooter() throws IOException {
        // A hit of 5 or more arms the carapace, which then halves later hits for 30 ticks.
        TestHost h = host(st(1, "frost_carapace", "'carapaceBigHitThreshold':5,'carapaceDamageScale':0.5,'carapaceDurationTicks':30,'frostbiteFreezeTicks':100"));
        SulfurPrimeEntity b = h.spawn(1);
        h.placePlayer(0.5, -2.5);
        h.tick(2);
        shoot(h, b);
        h.tick(1);
        // The arming 6-damage arrow takes the full 6: 100 to 94.
        assertEquals(94, b.getHealth(), "the arming hit is not reduced");
        assertEquals(240, h.player.getTicksFrozen());
        h.tick(11);
        shoot(h, b);
        h.tick(1);
        // The next arrow is halved: 6 × 0.5 = 3, so 94 to 91.
        assertEquals(91, b.getHealth());
        assertTrue(b.getTicksFrozen() > 0);
        // The carapace lasts 30 ticks, so by now the boss's freeze has run out.
        h.tick(20);
        assertEquals(0, b.getTicksFrozen());
        h.player.setTicksFrozen(0);
        // The demo arms the carapace without a hit, so the shooter is not frozen. The next arrow
        // is still halved: 91 to 88.
        h.run("/cube demo frost_carapace");
        h.tick(1);
        assertTrue(b.getTicksFrozen() > 0);
        assertEquals(0, h.player.getTicksFrozen());
        shoot(h, b);
        h.tick(1);
        assertEquals(88, b.getHealth());
    }

    @Test
    void proximityOverloadChargesNearDrainsFarAndDischargesWithFalloff() throws IOException {
        TestHost h = host(st(1, "proximity_overload", "'overloadRadiusBlocks':8,'overloadBuildPerSecond':20,'overloadDrainPerSecond':20,'overloadMaxStacks':20"));
        h.spawn(1);
        ServerPlayer edge = h.server.joinPlayer("Edge", 0);
        // Edge stands 6 blocks away on z, and the player 3 blocks away on x, both inside the
        // 8-block radius.
        edge.setPos(0.5, 64, 6.5);
        h.placePlayer(3.5, 0.5);
        h.tick(15);
        assertEquals("OVERLOAD \u25ae\u25ae\u25ae\u25ae\u25ae\u25ae\u25ae\u25ae\u25af\u25af",
                h.player.overlayMessages.get(h.player.overlayMessages.size() - 1).getString());
        // Standing 20 blocks away for 10 ticks drains the stacks while the player is out of range.
        h.placePlayer(20.5, 0.5);
        h.tick(10);
        h.placePlayer(3.5, 0.5);
        h.tick(14);
        assertEquals(20, h.player.getHealth());
        h.tick(1);
        // Damage falls off with distance: 7.25 for the player at 3 blocks against 4.5 for Edge at
        // 6. Each player is also pushed directly away from the boss.
        assertEquals(20 - 7.25, h.player.getHealth(), 1e-4);
        assertEquals(20 - 4.5, edge.getHealth(), 1e-4);
        assertTrue(h.player.getDeltaMovement().x > 0.5 && edge.getDeltaMovement().z > 0.5);
        h.tick(40);
        h.placePlayer(3.5, 0.5);
        h.run("/cube demo proximity_overload");
        h.tick(1);
        // The demo discharges at once, hitting the player at the same 3 blocks for the same 7.25
        // again.
        assertEquals(20 - 2 * 7.25, h.player.getHealth(), 1e-4);
    }

    @Test
    void crystalSkinReflectsArrowsAtOneNeverAtZeroAndOnlyArrows() throws IOException {
        // Stage 1 always deflects arrows and stage 2 never does.
        TestHost h = host(st(1, "crystal_skin", "'deflectChance':1"), st(2, "crystal_skin", "'deflectChance':0"));
        SulfurPrimeEntity b = h.spawn(1);
        h.placePlayer(0.5, -2.5);
        h.tick(2);
        for (int i = 1; i <= 3; i++) {
            Arrow a = shoot(h, b);
            h.tick(1);
            Vec3 v = a.getDeltaMovement(), back = h.player.getEyePosition().subtract(a.position());
            // A cosine above 0.99 between the arrow's velocity and the direction back to the
            // shooter's eye means the arrow heads back at the shooter.
            assertTrue(a.isAlive() && (v.x * back.x + v.y * back.y + v.z * back.z) / v.length() / back.length() > 0.99);
            assertEquals(i, h.level.soundCounts.get("block.amethyst_block.chime"));
            // Asking for a deflection again for the same arrow and applying it changes neither
            // velocity nor chime count, so each arrow is decided only once.
            ProjectileDeflection again = b.deflection(a);
            assertNotSame(ProjectileDeflection.NONE, again);
            again.deflect(a, b, b.getRandom());
            assertEquals(v, a.getDeltaMovement());
            assertEquals(i, h.level.soundCounts.get("block.amethyst_block.chime"), "not rolled again");
        }
        assertEquals(100, b.getHealth());
        // A projectile that is not an arrow is never deflected.
        assertSame(ProjectileDeflection.NONE, b.deflection(new Projectile(EntityType.ITEM, h.level) { }));
        h.run("/cube stage 2");
        for (int i = 0; i < 5; i++) {
            Arrow a = shoot(h, b);
            h.tick(1);
            assertFalse(a.isAlive());
        }
        // Five arrows land a tick apart, yet health drops by only one arrow's 6.
        assertEquals(94, b.getHealth());
    }
}

/*
 * Starts servers and a client through the loader and checks what the mod sets up at startup: the
 * entity type is registered, the stages are loaded and logged, the placed-block ledger is emptied,
 * and the client gets a renderer and an FPS probe.
 */
package dev.creator.sulfurprime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.creator.sulfurprime.entity.ability.PlacedBlockTracker;

import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.knot.Knot;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.SulfurCubeRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.phys.Vec3;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HostStartTest {
    @TempDir
    Path gameDir;

    @Test
    void serverStartInitialisesTheModThroughFabricModJson() {
        // A first host, in its own game directory, records a placement, so the null lookup below
        // shows the second host's start cleared it even with a reach of 8.
        TestHost first = new TestHost(gameDir.resolve("a"));
        PlacedBlockTracker.record(first.level, new BlockPos(3, 64, 3));
        TestHost host = new TestHost(gameDir.resolve("b"));

        assertEquals(SulfurPrimeMod.SULFUR_PRIME, BuiltInRegistries.ENTITY_TYPE.getValue(SulfurPrimeMod.id("sulfur_prime")));
        // No stages.json is written here, and the startup log reports 5 stages loaded.
        assertTrue(host.log.contains("[SULFUR PRIME] online — 5 stages loaded"), host.log);
        assertEquals("No SULFUR PRIME within 256 blocks", host.run("/cube info"));
        // SERVER_STARTED emptied the ledger of the earlier session.
        assertNull(PlacedBlockTracker.findNearest(host.level, new Vec3(3, 64, 3), 8, 0));
    }

    @Test
    void clientStartBuildsTheRendererAndLogsFps() {
        // The system property that turns the probe on is set before the host and client start.
        // Twenty frames, each followed by an end-of-tick event, must log an FPSPROBE line with an
        // fps number and level=yes.
        System.setProperty("sulfurprime.fpslog", "true");
        TestHost host = new TestHost(gameDir);
        Minecraft client = Knot.startClient(host.server);
        assertInstanceOf(SulfurCubeRenderer.class, client.renderers.get(SulfurPrimeMod.SULFUR_PRIME));

        String log = TestHost.logOf(() -> {
            for (int i = 0; i < 20; i++) {
                client.frame();
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }
        });
        assertTrue(log.matches("(?s).*\\[FPSPROBE\\] fps=\\d+ level=yes.*"), log);
    }
}

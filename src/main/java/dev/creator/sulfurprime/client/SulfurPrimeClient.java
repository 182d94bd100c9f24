/*
 * Binds the renderer for the boss entity type on the client. When the JVM system property
 * sulfurprime.fpslog is set to true, it also logs the frame rate, and whether a level is loaded,
 * once every 20 client ticks.
 */
package dev.creator.sulfurprime.client;

import dev.creator.sulfurprime.SulfurPrimeMod;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.renderer.entity.SulfurCubeRenderer;

public class SulfurPrimeClient implements ClientModInitializer {

    private static final boolean FPS_LOG = Boolean.getBoolean("sulfurprime.fpslog");
    private int tickCounter = 0;

    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(SulfurPrimeMod.SULFUR_PRIME, SulfurCubeRenderer::new);

        if (FPS_LOG) {
            ClientTickEvents.END_CLIENT_TICK.register(client -> {
                // The counter resets at 20, so a line is logged on ticks 20, 40, 60 and so on,
                // about once per second at the normal tick rate.
                if (++tickCounter >= 20) {
                    tickCounter = 0;
                    SulfurPrimeMod.LOGGER.info("[FPSPROBE] fps={} level={}",
                            client.getFps(), client.level != null ? "yes" : "no");
                }
            });
        }
    }
}

// Stand-in for Minecraft's client (not served by any registry here): the client level, frames counted over the last second, and the built entity renderers.
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.world.entity.EntityType;

public class Minecraft {
    public ClientLevel level;
    public final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final Deque<Long> frames = new ArrayDeque<>();

    /** Records one rendered frame. */
    public void frame() {
        long now = System.currentTimeMillis();
        frames.addLast(now);
        while (frames.peekFirst() < now - 1000) {
            frames.removeFirst();
        }
    }

    public int getFps() {
        return frames.size();
    }
}

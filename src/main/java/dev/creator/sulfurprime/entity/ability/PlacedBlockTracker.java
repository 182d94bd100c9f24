/*
 * Keeps a bounded, per-dimension record of block positions, each paired with the game tick when it
 * was recorded. Callers ask for the nearest recorded block to a point among entries recorded at or
 * after a given tick. record adds or refreshes entries, findNearest scans one dimension's entries,
 * forget drops a single position, and clearAll wipes every dimension. All of this state lives in
 * one static map shared by every caller.
 */
package dev.creator.sulfurprime.entity.ability;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Remembers recently recorded block positions per dimension, keeping at most
 * MAX_PER_DIMENSION entries each and dropping the oldest beyond that.
 */
public final class PlacedBlockTracker {
    private static final int MAX_PER_DIMENSION = 512;

    private static final Map<ResourceKey<Level>, LinkedHashMap<BlockPos, Long>> PLACED = new HashMap<>();

    private PlacedBlockTracker() {
    }

    public static void record(ServerLevel level, BlockPos pos) {
        // The false flag keeps insertion order, so the eldest entry is the one recorded first.
        // Recording the 513th distinct position evicts that entry. Recording an existing position
        // again only updates its tick and does not move it later in the eviction order.
        LinkedHashMap<BlockPos, Long> map = PLACED.computeIfAbsent(level.dimension(), k -> new LinkedHashMap<BlockPos, Long>(64, 0.75f, false) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<BlockPos, Long> eldest) {
                return size() > MAX_PER_DIMENSION;
            }
        });
        // The key is stored as an immutable copy, so a mutable position the caller reuses cannot
        // change the stored entry. The value is the dimension's current game time.
        map.put(pos.immutable(), level.getGameTime());
    }

    /** Nearest recorded block within radius of center, or null if none recent enough. */
    public static BlockPos findNearest(ServerLevel level, Vec3 center, double radius, long placedAfterTick) {
        LinkedHashMap<BlockPos, Long> map = PLACED.get(level.dimension());
        if (map == null || map.isEmpty()) return null;

        BlockPos best = null;
        // Starting at radius squared makes the radius an inclusive cutoff without needing a square
        // root.
        double bestDistSqr = radius * radius;
        Iterator<Map.Entry<BlockPos, Long>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<BlockPos, Long> entry = it.next();
            // Entries recorded before the given tick are skipped; an entry recorded exactly on
            // that tick is kept.
            if (entry.getValue() < placedAfterTick) {
                continue;
            }
            BlockPos pos = entry.getKey();

            double dx = pos.getX() + 0.5D - center.x;
            double dy = pos.getY() + 0.5D - center.y;
            double dz = pos.getZ() + 0.5D - center.z;
            double distSqr = dx * dx + dy * dy + dz * dz;
            // The test is inclusive, so when two blocks are equally near, the one later in
            // insertion order wins.
            if (distSqr <= bestDistSqr) {
                bestDistSqr = distSqr;
                best = pos;
            }
        }
        return best;
    }

    public static void forget(ServerLevel level, BlockPos pos) {
        LinkedHashMap<BlockPos, Long> map = PLACED.get(level.dimension());
        if (map != null) {
            map.remove(pos);
        }
    }

    public static void clearAll() {
        PLACED.clear();
    }
}

// Stand-in for Minecraft's BlockPos (not served by any registry here): a block's position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public class BlockPos extends Vec3i {
    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Position pos) {
        return containing(pos.x(), pos.y(), pos.z());
    }

    public BlockPos immutable() {
        return this;
    }

    /** Every block position the box touches, corners included. */
    public static Iterable<BlockPos> betweenClosed(AABB box) {
        // Unlike Minecraft's version, whose iteration reuses one mutable position, this builds a
        // new BlockPos for every position, all in a list up front.
        List<BlockPos> out = new ArrayList<>();
        BlockPos min = containing(box.minX, box.minY, box.minZ);
        BlockPos max = containing(box.maxX, box.maxY, box.maxZ);
        for (int x = min.getX(); x <= max.getX(); x++) {
            for (int y = min.getY(); y <= max.getY(); y++) {
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    out.add(new BlockPos(x, y, z));
                }
            }
        }
        return out;
    }
}

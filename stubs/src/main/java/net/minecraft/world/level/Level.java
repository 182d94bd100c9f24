// Stand-in for Minecraft's Level (not served by any registry here): game time, entities and players, a sparse block map over flat ground, sounds heard, registries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = new ResourceKey<>(Identifier.withDefaultNamespace("dimension"), Identifier.withDefaultNamespace("overworld"));
    /** Blocks below this height are solid ground, above it air. */
    public static final int GROUND_Y = 64;

    protected final List<Entity> entities = new ArrayList<>();
    protected final List<ServerPlayer> players = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources;
    protected long gameTime;
    /** How often each sound was played, by name. */
    public final Map<String, Integer> soundCounts = new TreeMap<>();

    protected Level(RegistryAccess registryAccess) {
        this.registryAccess = registryAccess;
        this.damageSources = new DamageSources(registryAccess);
    }

    public long getGameTime() { return gameTime; }
    public ResourceKey<Level> dimension() { return OVERWORLD; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public DamageSources damageSources() { return damageSources; }
    public List<ServerPlayer> players() { return players; }
    public List<Entity> getEntities() { return entities; }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        if (entity instanceof ServerPlayer player) {
            players.add(player);
            for (Entity other : entities) {
                if (other != player) {
                    other.startSeenByPlayer(player);
                }
            }
        } else {
            for (ServerPlayer player : players) {
                entity.startSeenByPlayer(player);
            }
        }
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                out.add(type.cast(e));
            }
        }
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    /** The nearest living player within maxDistance (any distance when negative). */
    public Player getNearestPlayer(Entity from, double maxDistance) {
        return players.stream()
                .filter(p -> p.isAlive() && (maxDistance < 0 || from.distanceTo(p) <= maxDistance))
                .min(Comparator.comparingDouble(from::distanceTo)).orElse(null);
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = blocks.get(pos);
        // Ground is flat and the map only holds blocks that were set: an unset position below
        // GROUND_Y is stone and one at or above it is air, so y 63 gives stone and y 64 gives air.
        return state != null ? state : (pos.getY() < GROUND_Y ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        // Unlike Minecraft, this only stores the state: no neighbours are updated and nothing is
        // sent to clients, and the result is always true.
        blocks.put(pos.immutable(), state);
        return true;
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /** Turns the block to air, dropping its item when asked. */
    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
        // Unlike Minecraft, drops do not come from the block's loot table: the item is looked up
        // by the state's id string (stone gives the item registered as minecraft:stone), and it is
        // dropped only if that item is a BlockItem.
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(state.toString()));
        if (drop && item instanceof BlockItem) {
            addFreshEntity(new ItemEntity(this, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(item)));
        }
        return true;
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Unlike Minecraft, no sound reaches any player: a play only adds one to that sound's
        // count in soundCounts.
        soundCounts.merge(sound.name(), 1, Integer::sum);
    }
}

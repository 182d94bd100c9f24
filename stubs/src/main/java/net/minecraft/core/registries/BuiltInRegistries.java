// Stand-in for Minecraft's BuiltInRegistries (not served by any registry here): entity types, and the vanilla items and potions the mod's data names.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.component.BlocksAttacks;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Holds just a few vanilla items and five potions, registered in a static block, while Minecraft's
 * built-in registries hold every vanilla entry and are frozen after bootstrap.
 */
public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>(Registries.ENTITY_TYPE, null);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, Items.AIR);
    public static final Registry<Potion> POTION = new Registry<>(Registries.POTION, null);

    static {
        ITEM.register("air", Items.AIR);
        for (Block block : new Block[] {Blocks.STONE, Blocks.ICE, Blocks.OBSIDIAN}) {
            ITEM.register(block.toString(), new BlockItem(block));
        }
        for (String id : new String[] {"redstone_block", "packed_ice", "magma_block", "slime_block", "amethyst_block", "cobblestone"}) {
            ITEM.register(id, new BlockItem(new Block("minecraft:" + id)));
        }
        for (String id : new String[] {"diamond", "emerald", "gold_ingot", "slime_ball", "nether_star", "experience_bottle", "arrow"}) {
            ITEM.register(id, new Item(64));
        }
        for (String id : new String[] {"potion", "diamond_sword", "bow", "book"}) {
            ITEM.register(id, new Item(1));
        }
        ITEM.register("shield", new Item(1).component(DataComponents.BLOCKS_ATTACKS, new BlocksAttacks()));
        for (String id : new String[] {"healing", "strength", "regeneration", "swiftness", "fire_resistance"}) {
            POTION.register(id, new Potion());
        }
    }

    private BuiltInRegistries() {
    }
}

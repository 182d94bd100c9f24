// Stand-in for Minecraft's EnchantmentHelper (not served by any registry here): adds one enchantment from the given set.
package net.minecraft.world.item.enchantment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** Picks a random enchantment of the set, at a level that grows with the levels spent (at most its max). */
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int levels, RegistryAccess access,
                                        Optional<? extends HolderSet<Enchantment>> options) {
        List<Holder<Enchantment>> pool = options.map(HolderSet::holders).orElse(List.of());
        if (pool.isEmpty()) {
            return stack;
        }
        Holder<Enchantment> pick = pool.get(random.nextInt(pool.size()));
        Map<Holder<Enchantment>, Integer> enchantments = new HashMap<>();
        enchantments.put(pick, Math.max(1, Math.min(pick.value().maxLevel(), levels / 8)));
        stack.set(DataComponents.ENCHANTMENTS, enchantments);
        return stack;
    }
}

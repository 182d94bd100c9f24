// Stand-in for Minecraft's HolderSet (not served by any registry here): a tag's entries.
package net.minecraft.core;

import java.util.List;

public interface HolderSet<T> {
    List<Holder<T>> holders();

    record Named<T>(List<Holder<T>> holders) implements HolderSet<T> {
    }
}

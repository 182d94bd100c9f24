// Stand-in for Minecraft's Registry (not served by any registry here): ids to values, tags, and a default for unknown ids.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> entries = new LinkedHashMap<>();
    private final T defaultValue;

    public Registry(ResourceKey<? extends Registry<T>> key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        // Unlike Minecraft, which rejects a duplicate key, registering the same id again here
        // silently replaces the earlier entry.
        registry.entries.put(key.location(), new Holder.Reference<>(key, value));
        return value;
    }

    public <V extends T> V register(String id, V value) {
        return register(this, ResourceKey.create(key, Identifier.parse(id)), value);
    }

    /** The value, or the registry's default (air for items) when the id is unknown. */
    public T getValue(Identifier id) {
        Holder.Reference<T> ref = entries.get(id);
        return ref != null ? ref.value() : defaultValue;
    }

    public Optional<Holder.Reference<T>> get(Identifier id) {
        return Optional.ofNullable(entries.get(id));
    }

    public Holder.Reference<T> getOrThrow(ResourceKey<T> key) {
        return get(key.location()).orElseThrow(() -> new IllegalStateException("Missing element " + key));
    }

    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) {
        List<Holder<T>> members = new ArrayList<>();
        for (Holder.Reference<T> ref : entries.values()) {
            if (ref.is(tag)) {
                members.add(ref);
            }
        }
        // A tag with no members gives empty here, as an unknown tag does in Minecraft.
        return members.isEmpty() ? Optional.empty() : Optional.of(new HolderSet.Named<>(members));
    }

    public void tag(TagKey<T> tag, String... ids) {
        for (String id : ids) {
            entries.get(Identifier.parse(id)).tags.add(tag);
        }
    }

    public Identifier getKey(T value) {
        for (Holder.Reference<T> ref : entries.values()) {
            if (ref.value() == value) {
                return ref.key().location();
            }
        }
        return null;
    }
}

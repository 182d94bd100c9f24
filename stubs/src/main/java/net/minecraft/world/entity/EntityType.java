// Stand-in for Minecraft's EntityType (not served by any registry here): a factory plus size and eye height.
package net.minecraft.world.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = vanilla("player", 0.6f, 1.8f, 1.62f);
    public static final EntityType<ItemEntity> ITEM = vanilla("item", 0.25f, 0.25f, 0.2f);
    public static final EntityType<Arrow> ARROW = vanilla("arrow", 0.5f, 0.5f, 0.13f);

    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private final ResourceKey<EntityType<?>> key;

    private EntityType(Builder<T> builder, ResourceKey<EntityType<?>> key) {
        this.factory = builder.factory;
        this.width = builder.width;
        this.height = builder.height;
        this.eyeHeight = builder.eyeHeight;
        this.key = key;
    }

    private static <T extends Entity> EntityType<T> vanilla(String id, float width, float height, float eyeHeight) {
        // With no factory, create on these three types throws NullPointerException; Minecraft's
        // item and arrow types build their entities.
        return Builder.<T>of(null, MobCategory.MISC).sized(width, height).eyeHeight(eyeHeight)
                .build(ResourceKey.create(Registries.ENTITY_TYPE, Identifier.withDefaultNamespace(id)));
    }

    public T create(Level level, EntitySpawnReason reason) {
        return factory.create(this, level);
    }

    public float getWidth() { return width; }
    public float getHeight() { return height; }
    public float getEyeHeight() { return eyeHeight; }

    @Override
    public String toString() {
        return key.location().toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 1.0f;
        private float height = 1.0f;
        /**
         * Fixed 0.85 that sized() never changes; Minecraft defaults to 0.85 of the height, so
         * sized(2, 2) gives 1.7 there.
         */
        private float eyeHeight = 0.85f;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> eyeHeight(float eyeHeight) {
            this.eyeHeight = eyeHeight;
            return this;
        }

        /**
         * Scale ignored, like clientTrackingRange's range and the category passed to of; Minecraft
         * keeps all three.
         */
        public Builder<T> spawnDimensionsScale(float scale) {
            return this;
        }

        public Builder<T> clientTrackingRange(int range) {
            return this;
        }

        public EntityType<T> build(ResourceKey<EntityType<?>> key) {
            return new EntityType<>(this, key);
        }
    }
}

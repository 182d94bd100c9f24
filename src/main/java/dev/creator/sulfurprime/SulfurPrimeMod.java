/*
 * Registers the boss entity type when the class loads, then during mod initialisation attaches its
 * default attributes, initialises the stage manager, hooks the /cube command tree into command
 * registration and clears the placed-block tracker on every server start. The id helper builds
 * identifiers in the mod's own namespace. It is used for the entity key and is available to other
 * code.
 */
package dev.creator.sulfurprime;

import dev.creator.sulfurprime.command.CubeCommand;
import dev.creator.sulfurprime.entity.SulfurPrimeEntity;
import dev.creator.sulfurprime.entity.ability.PlacedBlockTracker;
import dev.creator.sulfurprime.stage.StageManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SulfurPrimeMod implements ModInitializer {
    public static final String MOD_ID = "sulfurprime";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static final ResourceKey<EntityType<?>> SULFUR_PRIME_KEY =
            ResourceKey.create(Registries.ENTITY_TYPE, id("sulfur_prime"));
    /**
     * Registration runs in the static initialiser, so the type exists before onInitialize attaches
     * attributes to it. The hitbox is a 0.49-block cube with eyes at 0.175, and spawn checks use
     * dimensions scaled by 2.
     */
    public static final EntityType<SulfurPrimeEntity> SULFUR_PRIME = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            SULFUR_PRIME_KEY,
            EntityType.Builder.of(SulfurPrimeEntity::new, MobCategory.MONSTER)
                    .sized(0.49f, 0.49f)
                    .eyeHeight(0.175f)
                    .spawnDimensionsScale(2.0f)
                    .clientTrackingRange(10)
                    .build(SULFUR_PRIME_KEY));

    @Override
    public void onInitialize() {
        FabricDefaultAttributeRegistry.register(SULFUR_PRIME, SulfurPrimeEntity.createSulfurPrimeAttributes());
        StageManager.init();

        // The callback runs each time a command dispatcher is built, so /cube is added to every
        // new dispatcher.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                CubeCommand.register(dispatcher));

        // Fresh placed-block ledger per server session.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> PlacedBlockTracker.clearAll());

        // The count is read after init, so it reports however many stages the manager holds at
        // this point.
        LOGGER.info("[SULFUR PRIME] online — {} stages loaded", StageManager.count());
    }

    /**
     * For example, id("sulfur_prime") yields sulfurprime:sulfur_prime.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}

// Stand-in for Minecraft's server (not served by any registry here): one flat overworld, the command dispatcher, joining players, and the data-driven registries.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

/**
 * Builds one registry set statically, shared by every server instance, instead of loading data
 * packs per server as Minecraft does.
 */
public class MinecraftServer {
    private static final RegistryAccess REGISTRIES = loadRegistries();
    private final ServerLevel overworld = new ServerLevel(REGISTRIES);
    private final Commands commands = new Commands();

    public ServerLevel overworld() {
        return overworld;
    }

    public Commands getCommands() {
        return commands;
    }

    /** A player joins at the world spawn. */
    public ServerPlayer joinPlayer(String name, int permissionLevel) {
        ServerPlayer player = new ServerPlayer(overworld, name, permissionLevel);
        player.setPos(0.5, Level.GROUND_Y, 0.5);
        overworld.addFreshEntity(player);
        return player;
    }

    /**
     * Takes no time-budget supplier, unlike Minecraft's tickServer, and ticks only the overworld.
     */
    public void tickServer() {
        overworld.tick();
    }

    /** Vanilla's damage types and enchantments, plus every data/<ns>/damage_type/<path>.json on the class path. */
    private static RegistryAccess loadRegistries() {
        Registry<DamageType> damageTypes = new Registry<>(Registries.DAMAGE_TYPE, null);
        for (String id : new String[] {"generic", "mob_attack", "arrow", "fall"}) {
            // Every built-in type gets the same scaling, a 0.1 exhaustion and its id as message
            // id, unlike vanilla's data, where for example fall has 0 exhaustion.
            damageTypes.register(id, new DamageType(id, "when_caused_by_living_non_player", 0.1f));
        }
        try {
            for (URL url : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                Path data = "jar".equals(uri.getScheme()) ? FileSystems.newFileSystem(uri, Map.of()).getPath("data") : Path.of(uri);
                try (Stream<Path> files = Files.walk(data)) {
                    // Only files exactly at <ns>/damage_type/<name>.json count, so the nested
                    // paths Minecraft accepts are skipped, and only three fields are read.
                    for (Path file : files.filter(f -> f.getNameCount() - data.getNameCount() == 3
                            && f.getParent().getFileName().toString().equals("damage_type") && f.toString().endsWith(".json")).toList()) {
                        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                        String name = file.getFileName().toString();
                        damageTypes.register(data.relativize(file).getName(0) + ":" + name.substring(0, name.length() - 5),
                                new DamageType(json.get("message_id").getAsString(), json.get("scaling").getAsString(), json.get("exhaustion").getAsFloat()));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Registry<Enchantment> enchantments = new Registry<>(Registries.ENCHANTMENT, null);
        enchantments.register("sharpness", new Enchantment(5));
        enchantments.register("protection", new Enchantment(4));
        enchantments.register("unbreaking", new Enchantment(3));
        enchantments.register("mending", new Enchantment(1));
        enchantments.tag(EnchantmentTags.IN_ENCHANTING_TABLE, "sharpness", "protection", "unbreaking");
        RegistryAccess access = new RegistryAccess();
        access.add(Registries.DAMAGE_TYPE, damageTypes);
        access.add(Registries.ENCHANTMENT, enchantments);
        return access;
    }
}

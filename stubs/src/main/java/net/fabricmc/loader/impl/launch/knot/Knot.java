// Stand-in for Fabric Loader's Knot launcher (not served by any registry here): reads fabric.mod.json from the class path, runs the entrypoints it names, starts the server and client, and runs the console.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Knot implements FabricLoader {
    private static final String END = new String("end of input");
    private static Knot instance;
    private final Path gameDir;

    private Knot(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static FabricLoader instance() {
        return instance;
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    /** Runs the "main" entrypoints, then starts the server: one flat overworld, the commands, one operator player at spawn. */
    public static MinecraftServer startServer(Path gameDir) {
        instance = new Knot(gameDir);
        Event.clearAll();
        // Only the "main" entrypoints run here. Fabric Loader also runs "server" entrypoints on a
        // dedicated server, and this launcher never does.
        runEntrypoints("main", ModInitializer.class, ModInitializer::onInitialize);
        MinecraftServer server = new MinecraftServer();
        // The build context is passed as null, where Minecraft gives listeners a non-null context.
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), null, Commands.CommandSelection.DEDICATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        server.joinPlayer("Player", 4);
        return server;
    }

    /** Runs the "client" entrypoints and builds each registered entity renderer once. */
    public static Minecraft startClient(MinecraftServer server) {
        runEntrypoints("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
        Minecraft client = new Minecraft();
        EntityRendererRegistry.providers().forEach((type, provider) ->
                client.renderers.put(type, provider.create(new EntityRendererProvider.Context())));
        client.level = new ClientLevel(server.overworld().registryAccess());
        return client;
    }

    private static <T> void runEntrypoints(String key, Class<T> type, Consumer<T> call) {
        try {
            // Only fabric.mod.json files on the class path are read. Fabric Loader also discovers
            // mods in a mods folder.
            for (URL url : Collections.list(Knot.class.getClassLoader().getResources("fabric.mod.json"))) {
                JsonObject mod;
                try (InputStream in = url.openStream()) {
                    mod = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                }
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has(key)) {
                    continue;
                }
                for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                    // Each entry must be a plain class name with a no-argument constructor. Fabric
                    // Loader also accepts objects carrying an adapter and a value, and
                    // Class::member references.
                    call.accept(type.cast(Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create entrypoint", e);
        }
    }

    /**
     * Ticks 20 times a second; each typed line runs as the player's command. Prints the player's
     * feedback and action bar, and the boss bars and health when they change. Ends with the input.
     */
    static void console(MinecraftServer server, Minecraft client) throws InterruptedException {
        ServerPlayer player = server.overworld().players().get(0);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // the input is gone: stop as at its end
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        System.out.println("Server started; " + player.getName().getString() + " joined. Type a command such as /cube spawn 1.");
        int messages = 0;
        int overlays = 0;
        String bars = "";
        String health = "";
        boolean ended = false;
        while (!ended) {
            long start = System.nanoTime();
            for (String line; (line = lines.poll()) != null; ) {
                if (line == END) {
                    ended = true;
                } else if (!line.isBlank()) {
                    server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line.trim());
                }
            }
            server.tickServer();
            if (client != null) {
                client.frame();
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }
            for (; messages < player.messages.size(); messages++) {
                System.out.println(player.messages.get(messages).getString());
            }
            for (; overlays < player.overlayMessages.size(); overlays++) {
                System.out.println("[action bar] " + player.overlayMessages.get(overlays).getString());
            }
            String nowBars = player.getBossEvents().stream().filter(b -> b.isVisible())
                    .map(b -> b.getName().getString() + " (" + b.getColor() + ") " + Math.round(b.getProgress() * 100) + "%")
                    .collect(Collectors.joining(", "));
            if (!nowBars.equals(bars)) {
                bars = nowBars;
                System.out.println("[boss bars] " + (bars.isEmpty() ? "none" : bars));
            }
            String nowHealth = String.format("%.1f/%.1f", player.getHealth(), player.getMaxHealth());
            if (!nowHealth.equals(health)) {
                health = nowHealth;
                System.out.println("[health] " + health);
            }
            Thread.sleep(Math.max(0, 50 - (System.nanoTime() - start) / 1_000_000));
        }
    }
}

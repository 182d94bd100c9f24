// Stand-in for Fabric Loader's client launcher (not served by any registry here): starts the server and the client, then the console.
package net.fabricmc.loader.impl.launch.knot;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public final class KnotClient {
    private KnotClient() {
    }

    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = Knot.startServer(Path.of("").toAbsolutePath());
        Knot.console(server, Knot.startClient(server));
    }
}

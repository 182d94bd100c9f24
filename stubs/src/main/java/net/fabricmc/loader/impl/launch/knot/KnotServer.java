// Stand-in for Fabric Loader's server launcher (not served by any registry here): starts the server console in the working folder.
package net.fabricmc.loader.impl.launch.knot;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public final class KnotServer {
    private KnotServer() {
    }

    public static void main(String[] args) throws InterruptedException {
        MinecraftServer server = Knot.startServer(Path.of("").toAbsolutePath());
        Knot.console(server, null);
    }
}

// Stand-in for Fabric Loader's FabricLoader (not served by any registry here): the game and config folders.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.loader.impl.launch.knot.Knot;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return Knot.instance();
    }

    Path getGameDir();

    default Path getConfigDir() {
        return getGameDir().resolve("config");
    }
}

package dev.creator.sulfurprime;

import dev.creator.sulfurprime.entity.SulfurPrimeEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.launch.knot.Knot;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Boots the host as the launcher does, with the game dir in a temporary folder, and captures the log. */
public final class TestHost {
    public final String log;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final ServerPlayer player;

    public TestHost(Path gameDir) {
        MinecraftServer[] started = new MinecraftServer[1];
        log = logOf(() -> started[0] = Knot.startServer(gameDir));
        server = started[0];
        level = server.overworld();
        player = level.players().get(0);
    }

    /** What was logged while the action ran. */
    public static String logOf(Runnable action) {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true));
        try {
            action.run();
        } finally {
            System.setErr(err);
        }
        return log.toString();
    }

    /** Runs a command as the player and returns the feedback it got. */
    public String run(String command) {
        int before = player.messages.size();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return String.join("\n", player.messages.subList(before, player.messages.size()).stream().map(m -> m.getString()).toList());
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    public List<SulfurPrimeEntity> bosses() {
        return level.getEntities().stream().filter(e -> e instanceof SulfurPrimeEntity && !e.isRemoved())
                .map(e -> (SulfurPrimeEntity) e).toList();
    }

    /** Spawns a boss of the stage with "/cube spawn" and returns it. */
    public SulfurPrimeEntity spawn(int stage) {
        run("/cube spawn " + stage);
        return bosses().get(bosses().size() - 1);
    }

    /** Moves the player to (x, ground, z), as a survival player by default. */
    public void placePlayer(double x, double z) {
        player.setPos(x, 64, z);
    }
}

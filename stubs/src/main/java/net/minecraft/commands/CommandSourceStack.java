// Stand-in for Minecraft's CommandSourceStack (not served by any registry here): who runs a command, where, with what permission; feedback goes to the player or the console.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final ServerPlayer player;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;

    public CommandSourceStack(ServerPlayer player, Vec3 position, ServerLevel level, int permissionLevel) {
        this.player = player;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
    }

    public ServerPlayer getPlayer() { return player; }
    public Vec3 getPosition() { return position; }
    public ServerLevel getLevel() { return level; }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    /**
     * Unlike Minecraft, broadcastToOps is ignored, and the message goes only to this source.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        deliver(message.get());
    }

    /**
     * Minecraft styles failure messages red. This delivers the text unstyled.
     */
    public void sendFailure(Component message) {
        deliver(message);
    }

    private void deliver(Component message) {
        if (player != null) {
            player.sendSystemMessage(message);
        } else {
            System.out.println(message.getString());
        }
    }
}

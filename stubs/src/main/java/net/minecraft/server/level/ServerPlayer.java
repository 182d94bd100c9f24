// Stand-in for Minecraft's ServerPlayer (not served by any registry here): a joined player with permissions, chat feedback, boss bars and block placing.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;

public class ServerPlayer extends Player {
    private final int permissionLevel;
    final Set<ServerBossEvent> bossEvents = new LinkedHashSet<>();
    /** Chat feedback this player got. */
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, String name, int permissionLevel) {
        super(level, name);
        this.permissionLevel = permissionLevel;
    }

    public void sendSystemMessage(Component message) {
        messages.add(message);
    }

    public Set<ServerBossEvent> getBossEvents() {
        return bossEvents;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), (ServerLevel) level(), permissionLevel);
    }

    /** Places the held block item at the position, as a right click on a block face would. */
    public InteractionResult placeBlock(BlockPos pos) {
        ItemStack held = getItemBySlot(EquipmentSlot.MAINHAND);
        return held.getItem() instanceof BlockItem blockItem
                ? blockItem.place(new BlockPlaceContext(this, level(), held, pos)) : InteractionResult.PASS;
    }

    /** A dead player stays in the world until it respawns. */
    @Override
    protected void die(ServerLevel level, DamageSource source) {
    }
}

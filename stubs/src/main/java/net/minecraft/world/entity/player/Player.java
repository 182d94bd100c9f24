// Stand-in for Minecraft's Player (not served by any registry here): name, game mode, item cooldowns and the action bar.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final String name;
    private boolean creative;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public final List<Component> overlayMessages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return new AttributeSupplier.Builder()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.MOVEMENT_SPEED, 0.1)
                .add(Attributes.ATTACK_DAMAGE, 1.0)
                .add(Attributes.FOLLOW_RANGE, 16.0);
    }

    @Override
    protected void aiStep() {
        super.aiStep();
        cooldowns.tick();
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public boolean isCreative() { return creative; }
    public void setCreative(boolean creative) { this.creative = creative; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        // Unlike Minecraft, where damage that bypasses invulnerability still hurts a creative
        // player, this stub makes creative players immune to every source.
        return creative || super.isInvulnerableTo(level, source);
    }

    /** An action-bar message. */
    public void sendOverlayMessage(Component message) {
        // Nothing reaches a screen: messages only pile up in overlayMessages.
        overlayMessages.add(message);
    }
}

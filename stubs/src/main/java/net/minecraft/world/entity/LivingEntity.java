// Stand-in for Minecraft's LivingEntity (not served by any registry here): attributes, health, vanilla's damage rules, death, equipment and item use (a mixin target).
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private float health;
    protected float lastHurt;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipmentItems = new EnumMap<>(EquipmentSlot.class);
    private ItemStack useItem = ItemStack.EMPTY;

    /** Fails, as in vanilla, when no default attributes are registered for the type. */
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        DefaultAttributes.getSupplier(type).values().forEach((attribute, value) ->
                attributes.put(attribute, new AttributeInstance(value)));
        health = getMaxHealth();
    }

    @Override
    protected void aiStep() {
        // The changes found are discarded here; Minecraft applies item attribute modifiers and
        // tells clients from them. No movement or physics run in this aiStep either.
        collectEquipmentChanges(lastEquipmentItems);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            lastEquipmentItems.put(slot, getItemBySlot(slot).copy());
        }
        if (level() instanceof ServerLevel serverLevel) {
            serverAiStep(serverLevel);
        }
    }

    protected void serverAiStep(ServerLevel level) {
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public float getHealth() { return health; }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void setHealth(float health) { this.health = Math.max(0.0f, Math.min(health, getMaxHealth())); }
    public boolean isDeadOrDying() { return health <= 0.0f; }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0f;
    }

    public void heal(float amount) {
        if (health > 0.0f) {
            setHealth(health + amount);
        }
    }

    /**
     * Refused while invulnerable or dead; within the 20-tick window after a hit only the part of a
     * new hit above the last one lands, unless the damage type bypasses that cooldown.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || isDeadOrDying()) {
            return false;
        }
        // No armor, absorption, shield blocking or knockback is applied, unlike Minecraft: the
        // amount comes straight off health.
        if (invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN)) {
            if (amount <= lastHurt) {
                return false;
            }
            setHealth(health - (amount - lastHurt));
        } else {
            invulnerableTime = 20;
            setHealth(health - amount);
        }
        lastHurt = amount;
        hurtMarked = true;
        if (isDeadOrDying()) {
            die(level, source);
        }
        return true;
    }

    protected void die(ServerLevel level, DamageSource source) {
        // Removes the entity at once and always passes killedByPlayer as true; Minecraft waits out
        // a death animation before removal and passes whether a player dealt the last hit.
        dropCustomDeathLoot(level, source, true);
        remove(RemovalReason.KILLED);
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean killedByPlayer) {
    }

    @Override
    public boolean causeFallDamage(double fallDistance, float damageModifier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3.0) * damageModifier);
        return damage > 0 && level() instanceof ServerLevel serverLevel && hurtServer(serverLevel, source, damage);
    }

    public boolean canAttack(LivingEntity target) {
        // Only creative players are refused; Minecraft also refuses spectators, invulnerable
        // targets, and players on peaceful.
        return !(target instanceof Player player && player.isCreative());
    }

    /** True when no solid block stands between the two entities' eyes. */
    public boolean hasLineOfSight(Entity other) {
        Vec3 from = getEyePosition();
        Vec3 to = other.getEyePosition();
        double length = from.distanceTo(to);
        // Samples points 0.2 apart rather than Minecraft's exact ray clip, so a block grazed
        // between two samples is missed, and there is no 128-block cap.
        for (double t = 0; t < length; t += 0.2) {
            if (level().getBlockState(BlockPos.containing(from.add(to.subtract(from).scale(t / length)))).isSolid()) {
                return false;
            }
        }
        return true;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** The slots whose item differs from the one last recorded; a slot never recorded counts as unchanged. */
    protected Map<EquipmentSlot, ItemStack> collectEquipmentChanges(Map<EquipmentSlot, ItemStack> lastEquipmentItems) {
        Map<EquipmentSlot, ItemStack> changes = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipmentItems.get(slot);
            if (last != null && equipmentHasChanged(last, getItemBySlot(slot))) {
                changes.put(slot, getItemBySlot(slot));
            }
        }
        return changes;
    }

    protected boolean equipmentHasChanged(ItemStack oldItem, ItemStack newItem) {
        return !ItemStack.matches(oldItem, newItem);
    }

    protected float getSoundVolume() {
        return 1.0f;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
        if (!(this instanceof Player player && player.getCooldowns().isOnCooldown(stack))) {
            useItem = stack;
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    public boolean isBlocking() {
        // Counts as blocking as soon as the item is in use; Minecraft waits for the item's block
        // delay first.
        return useItem.get(DataComponents.BLOCKS_ATTACKS) != null;
    }

    public ItemStack getItemBlockingWith() {
        return isBlocking() ? useItem : null;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput out) {
        out.putDouble("Health", health);
        attributes.forEach((attribute, instance) -> out.putDouble("attribute." + attribute.value().name(), instance.getBaseValue()));
        equipment.forEach((slot, stack) -> {
            if (!stack.isEmpty()) {
                out.putString("equipment." + slot, BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
                out.putInt("equipment." + slot + ".count", stack.getCount());
            }
        });
    }

    @Override
    protected void readAdditionalSaveData(ValueInput in) {
        attributes.forEach((attribute, instance) ->
                instance.setBaseValue(in.getDoubleOr("attribute." + attribute.value().name(), instance.getBaseValue())));
        health = (float) in.getDoubleOr("Health", health);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            String id = in.getStringOr("equipment." + slot, null);
            if (id != null) {
                setItemSlot(slot, new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(id)), in.getIntOr("equipment." + slot + ".count", 1)));
            }
        }
    }
}

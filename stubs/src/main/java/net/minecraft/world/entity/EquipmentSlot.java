// Stand-in for Minecraft's EquipmentSlot (not served by any registry here).
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, BODY
}

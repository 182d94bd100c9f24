// Stand-in for Minecraft's SoundEvent (not served by any registry here): a sound's id.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}

// Stand-in for Minecraft's SoundSource (not served by any registry here).
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE
}

// Stand-in for Minecraft's ChatFormatting (not served by any registry here): the text styles the mod names.
package net.minecraft;

public enum ChatFormatting {
    GREEN, GOLD, BOLD, YELLOW, RED
}

// Stand-in for Minecraft's InteractionResult (not served by any registry here).
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, PASS, FAIL;

    public boolean consumesAction() {
        return this == SUCCESS;
    }
}

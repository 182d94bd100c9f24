// Stand-in for Minecraft's EntityRenderer (not served by any registry here): type only, no rendering.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity, S> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }
}

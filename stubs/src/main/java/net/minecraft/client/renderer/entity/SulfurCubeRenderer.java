// Stand-in for Minecraft's Sulfur Cube renderer (not served by any registry here): built, never draws.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.monster.cubemob.SulfurCube;

public class SulfurCubeRenderer extends EntityRenderer<SulfurCube, Object> {
    public SulfurCubeRenderer(EntityRendererProvider.Context context) {
        super(context);
    }
}

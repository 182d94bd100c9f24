// Stand-in for Minecraft's MoveControl (not served by any registry here): a mob's steering, ticked once a server tick.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class MoveControl {
    protected final Mob mob;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void tick() {
    }
}

// Stand-in for Minecraft's ServerLevel (not served by any registry here): ticks time and entities, drops removed ones, records particles sent.
package net.minecraft.server.level;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    /** How many particles of each type were sent, by name. */
    public final Map<String, Integer> particleCounts = new TreeMap<>();

    public ServerLevel(RegistryAccess registryAccess) {
        super(registryAccess);
    }

    public void tick() {
        gameTime++;
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        for (Entity entity : List.copyOf(entities)) {
            if (entity.isRemoved()) {
                entities.remove(entity);
                players.forEach(entity::stopSeenByPlayer);
            }
        }
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                        double dx, double dy, double dz, double speed) {
        particleCounts.merge(particle.getType().toString(), count, Integer::sum);
        return count;
    }
}

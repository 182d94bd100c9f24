// Stand-in for Minecraft's SimpleParticleType (not served by any registry here): a particle with no options.
package net.minecraft.core.particles;

public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    public SimpleParticleType(String name) {
        super(name);
    }

    @Override
    public ParticleType<?> getType() {
        return this;
    }
}

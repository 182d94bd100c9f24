// Stand-in for Fabric Loader's Knot mixin bootstrap, written for this project:
// a -javaagent that starts the real Mixin library and weaves net/minecraft/ classes as they load.
package net.fabricmc.loader.impl.launch.knot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class MixinAgent {
    private MixinAgent() {}

    public static void premain(String args, Instrumentation inst) throws Exception {
        // strict target checks: a @Mixin whose target class is missing fails instead of only warning
        if (System.getProperty("mixin.debug.strict") == null) System.setProperty("mixin.debug.strict", "true");
        if (System.getProperty("mixin.debug.strict.targets") == null) System.setProperty("mixin.debug.strict.targets", "true");
        MixinBootstrap.init();
        Enumeration<URL> mods = ClassLoader.getSystemResources("fabric.mod.json");
        while (mods.hasMoreElements()) {
            URL url = mods.nextElement();
            try (Reader r = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(r).getAsJsonObject();
                if (mod.has("mixins")) {
                    for (JsonElement e : mod.getAsJsonArray("mixins")) {
                        // Fabric Loader also accepts an object with a config and an environment
                        // here. This reads only plain strings, and it applies every config
                        // whatever the side.
                        Mixins.addConfiguration(e.getAsString());
                    }
                }
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        IMixinTransformer transformer = MixinServiceKnot.transformerFactory().createTransformer();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                // Fabric Loader weaves any class its Knot class loader loads. Here only
                // net/minecraft/ classes reach the transformer, so a mixin targeting another class
                // never applies.
                if (name == null || !name.startsWith("net/minecraft/")) return null;
                try {
                    String dotName = name.replace('/', '.');
                    return transformer.transformClassBytes(dotName, dotName, bytes);
                } catch (Throwable t) {
                    // the JVM would swallow this and load the class unwoven: make it fatal instead
                    System.err.println("[MixinAgent] FATAL: weaving " + name + " failed");
                    t.printStackTrace();
                    System.err.flush();
                    Runtime.getRuntime().halt(1);
                    return null;
                }
            }
        });
    }
}

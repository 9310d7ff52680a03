// Stand-in for ModLauncher/Forge's Mixin bootstrap: a java agent that starts the real Mixin runtime
// with parry_and_riposte.mixins.json and applies it to classes loaded by the system class loader.
package standin.agent;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Bootstraps Mixin with one config at JVM start, requires this package's MixinService, sets CLIENT
 * side and DEFAULT phase, then transforms classes the system loader first loads, skipping JDK,
 * agent, Mixin and ASM packages; redefinitions and other loaders pass unchanged.
 */
public final class MixinAgent {

    private static final String CONFIG = "parry_and_riposte.mixins.json";

    private static final String[] SKIPPED = {
        "java/", "javax/", "jdk/", "sun/", "com/sun/",
        "standin/agent/", "org/spongepowered/", "org/objectweb/asm/"
    };

    private MixinAgent() {
    }

    public static void premain(String args, Instrumentation inst) {
        MixinBootstrap.init();
        Mixins.addConfiguration(CONFIG);

        if (!(org.spongepowered.asm.service.MixinService.getService() instanceof MixinService service)) {
            throw new IllegalStateException("Mixin picked another service: "
                    + org.spongepowered.asm.service.MixinService.getService().getName());
        }
        MixinEnvironment.getDefaultEnvironment().setSide(Side.CLIENT);
        service.phaseSetter.accept(Phase.DEFAULT);
        IMixinTransformer transformer = service.transformerFactory.createTransformer();

        ClassLoader system = ClassLoader.getSystemClassLoader();
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> classBeingRedefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (loader != system || className == null || classBeingRedefined != null) {
                    return null;
                }
                for (String prefix : SKIPPED) {
                    if (className.startsWith(prefix)) {
                        return null;
                    }
                }
                String name = className.replace('/', '.');
                try {
                    return transformer.transformClassBytes(name, name, bytes);
                } catch (Throwable t) {
                    // The JVM silently drops what a ClassFileTransformer throws; the class then loads untransformed.
                    System.err.println("[MixinAgent] Mixin failed to transform " + name + ":");
                    t.printStackTrace(System.err);
                    return null;
                }
            }
        });
    }
}

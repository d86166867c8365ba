// Host stand-in: the java agent that plays the mod launcher's part for Mixin (not an outside type).
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/**
 * Starts Mixin with {@link HostMixinService}, adds the mixin configs that {@code neoforge.mods.toml}
 * names, and passes every class loaded afterwards through Mixin's transformer. The side comes from
 * the agent argument or the {@code host.side} property ({@code client} unless told {@code server}).
 * The JVM swallows exceptions thrown in {@code transform()}, so they are kept in {@link #errors()}.
 */
public final class MixinAgent {
    private static final List<Throwable> ERRORS = Collections.synchronizedList(new ArrayList<>());
    private static final List<String> CONFIGS = new ArrayList<>();
    private static volatile boolean client = true;
    private static volatile boolean started;

    private MixinAgent() {
    }

    public static void premain(String arguments, Instrumentation instrumentation) {
        String side = arguments != null && !arguments.isBlank() ? arguments : System.getProperty("host.side", "client");
        client = !"server".equalsIgnoreCase(side.trim());
        System.setProperty("mixin.service", HostMixinService.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment()
                .setSide(client ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        CONFIGS.addAll(mixinConfigs(ClassLoader.getSystemClassLoader()));
        for (String config : CONFIGS) {
            Mixins.addConfiguration(config);
        }
        HostMixinService.enterDefaultPhase();
        IMixinTransformer transformer = HostMixinService.transformer();
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String className, Class<?> redefined,
                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || className == null || redefined != null || skipped(className)) {
                    return null;
                }
                try {
                    String name = className.replace('/', '.');
                    byte[] out = transformer.transformClassBytes(name, name, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable error) {
                    ERRORS.add(error);
                    System.err.println("[host] mixin transformation of " + className + " failed: " + error);
                    return null;
                }
            }
        });
        started = true;
    }

    private static boolean skipped(String name) {
        return name.startsWith("java/") || name.startsWith("jdk/") || name.startsWith("sun/")
                || name.startsWith("org/spongepowered/") || name.startsWith("org/objectweb/")
                || name.startsWith("org/junit/") || name.startsWith("org/apache/")
                || name.startsWith("com/google/") || name.startsWith("host/Mixin")
                || name.startsWith("host/Host");
    }

    /** The mixin config names given by {@code [[mixins]] config = "..."} in every mods.toml found. */
    static List<String> mixinConfigs(ClassLoader loader) {
        List<String> configs = new ArrayList<>();
        // Only the first META-INF/neoforge.mods.toml that the system loader finds is read. It is
        // scanned line by line rather than parsed as TOML, unlike the mod loader, which parses the
        // TOML of every mod file. After a [[mixins]] header, each line starting with config yields
        // the text between its first and last double quote. So a config value split across lines,
        // single-quoted, or followed by another quoted string on the same line comes out
        // differently from the loader's reading.
        try (InputStream in = loader.getResourceAsStream("META-INF/neoforge.mods.toml")) {
            if (in == null) {
                return configs;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            boolean inMixins = false;
            for (String line; (line = reader.readLine()) != null; ) {
                String trimmed = line.trim();
                if (trimmed.startsWith("[")) {
                    inMixins = trimmed.equals("[[mixins]]");
                } else if (inMixins && trimmed.startsWith("config")) {
                    configs.add(trimmed.substring(trimmed.indexOf('"') + 1, trimmed.lastIndexOf('"')));
                }
            }
        } catch (IOException error) {
            throw new IllegalStateException("cannot read neoforge.mods.toml", error);
        }
        return configs;
    }

    /** Whether the agent started; false when the JVM runs without {@code -javaagent}. */
    public static boolean started() {
        return started;
    }

    public static boolean isClient() {
        return client;
    }

    public static List<String> configs() {
        return List.copyOf(CONFIGS);
    }

    /** Every error raised while transforming a class, in order. */
    public static List<Throwable> errors() {
        synchronized (ERRORS) {
            return List.copyOf(ERRORS);
        }
    }

    /** Fails when any class could not be mixed. */
    public static void checkNoErrors() {
        List<Throwable> errors = errors();
        if (!errors.isEmpty()) {
            IllegalStateException failure = new IllegalStateException(
                    errors.size() + " mixin error(s); first: " + errors.get(0));
            errors.forEach(failure::addSuppressed);
            throw failure;
        }
    }

    /**
     * Loads every class the mod's mixins target on this side, as the game would sooner or later,
     * and fails unless each one was mixed. Returns how many targets there were.
     */
    public static int loadAllTargets() {
        Set<String> targets = targets();
        for (String target : targets) {
            Class<?> type;
            try {
                type = Class.forName(target, true, ClassLoader.getSystemClassLoader());
            } catch (ClassNotFoundException error) {
                throw new IllegalStateException("mixin target missing: " + target, error);
            }
            if (Arrays.stream(type.getDeclaredMethods()).noneMatch(method -> method.isAnnotationPresent(MixinMerged.class))) {
                throw new IllegalStateException("not mixed: " + target);
            }
        }
        checkNoErrors();
        return targets.size();
    }

    /** The classes named by the @Mixin annotations of this side's mixins in the configs. */
    private static Set<String> targets() {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        Set<String> targets = new TreeSet<>();
        for (String name : CONFIGS) {
            try (InputStream in = loader.getResourceAsStream(name)) {
                JsonObject config = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                List<String> mixins = new ArrayList<>();
                for (String list : List.of("mixins", client ? "client" : "server")) {
                    if (config.has(list)) config.getAsJsonArray(list).forEach(mixin -> mixins.add(mixin.getAsString()));
                }
                for (String mixin : mixins) {
                    String path = (config.get("package").getAsString() + "." + mixin).replace('.', '/') + ".class";
                    ClassNode node = new ClassNode();
                    try (InputStream bytes = loader.getResourceAsStream(path)) {
                        new ClassReader(bytes.readAllBytes()).accept(node, ClassReader.SKIP_CODE);
                    }
                    for (AnnotationNode annotation : node.invisibleAnnotations) {
                        if (!annotation.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) continue;
                        for (int i = 0; i < annotation.values.size(); i += 2) {
                            if (!(annotation.values.get(i + 1) instanceof List<?> values)) continue;
                            for (Object value : values) {
                                targets.add(value instanceof Type type ? type.getClassName() : value.toString());
                            }
                        }
                    }
                }
            } catch (IOException error) {
                throw new IllegalStateException("cannot read mixin config " + name, error);
            }
        }
        return targets;
    }

    public static String side() {
        return (client ? "client" : "server").toUpperCase(Locale.ROOT);
    }
}

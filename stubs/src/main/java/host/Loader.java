// Host stand-in: loads the mod as NeoForge's loader would (HOST.md "The host's part", steps 2-4); not an outside type.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import snownee.jade.api.IWailaPlugin;

/**
 * Reads {@code META-INF/neoforge.mods.toml}, constructs the {@code @Mod} class with its mod bus,
 * registers the mod's {@code @EventBusSubscriber} classes, then posts the registration events and
 * keeps what each collected. Loads once per JVM; {@link #load()} returns the same result after.
 */
public final class Loader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final String JEI_PLUGIN = "Lmezz/jei/api/JeiPlugin;";
    private static final String WAILA_PLUGIN = "Lsnownee/jade/api/WailaPlugin;";
    /** The creative tabs a BuildCreativeModeTabContentsEvent is posted for. */
    private static final List<String> TABS = List.of("building_blocks", "colored_blocks", "natural_blocks",
            "functional_blocks", "redstone_blocks", "tools_and_utilities", "combat", "food_and_drinks",
            "ingredients", "spawn_eggs");

    /**
     * Loaded mod ids, as ModList reports them: the host's, the stand-in mods on the class path,
     * the loaded mod's, and those in -Dhost.mods=a,b. Remove one to play its absence.
     */
    public static final Set<String> MODS = new LinkedHashSet<>(List.of("minecraft", "neoforge", "jeg", "jei",
            "jade", "farmersdelight", "dragonloot", "carryon", "openpartiesandclaims"));
    /** The game folder FMLPaths resolves against (-Dhost.gameDir, default "run"). */
    public static Path gameDir = Path.of(System.getProperty("host.gameDir", "run"));
    /** The sending client's server-side player, as PacketDistributor.sendToServer hands it to handlers. */
    public static Player serverPlayer;

    private static Loaded loaded;

    static {
        for (String id : System.getProperty("host.mods", "").split(",")) {
            if (!id.isBlank()) {
                MODS.add(id.trim());
            }
        }
    }

    private Loader() {
    }

    /** What loading kept. Client-side events are null on a dedicated server; jei is client only. */
    public record Loaded(String modId, List<String> mixinConfigs, Dist dist, Object mod, IEventBus modBus,
            ModContainer container, Map<String, IEventBus> hostedBuses, List<Class<?>> subscribers, RegisterPayloadHandlersEvent payloads,
            RegisterCapabilitiesEvent capabilities,
            Map<ResourceKey<CreativeModeTab>, BuildCreativeModeTabContentsEvent> tabContents,
            EntityRenderersEvent.RegisterRenderers renderers, RegisterMenuScreensEvent screens,
            RegisterKeyMappingsEvent keyMappings, RegisterGuiLayersEvent guiLayers, JeiHost jei, JadeHost jade) {
    }

    /** Loads on the side chosen at launch (FMLEnvironment.dist). */
    public static Loaded load() {
        return load(FMLEnvironment.dist);
    }

    public static synchronized Loaded load(Dist dist) {
        if (loaded != null) {
            if (loaded.dist() != dist) {
                throw new IllegalStateException("already loaded on " + loaded.dist());
            }
            return loaded;
        }
        // This assignment works only because the stub's FMLEnvironment.dist is writable; in
        // NeoForge the side is fixed at launch.
        FMLEnvironment.dist = dist;
        ClassLoader classLoader = Loader.class.getClassLoader();
        URL toml = classLoader.getResource("META-INF/neoforge.mods.toml");
        if (toml == null) {
            throw new IllegalStateException("no META-INF/neoforge.mods.toml on the class path");
        }
        List<String> mixins = MixinAgent.mixinConfigs(classLoader);
        String modId = readModId(toml);
        MODS.add(modId);

        Scan scan = scan(toml, modId);
        if (scan.modClass == null) {
            throw new IllegalStateException("no @Mod(\"" + modId + "\") class next to " + toml);
        }
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer(modId, modBus);
        Object mod = construct(load(classLoader, scan.modClass), modBus, container, dist);

        List<Class<?>> subscribers = new ArrayList<>();
        for (Subscriber subscriber : scan.subscribers) {
            // Only the loaded mod's own subscribers are registered; scanRoot keeps no
            // @EventBusSubscriber classes from the stubs' location.
            if ((subscriber.modid.isEmpty() || subscriber.modid.equals(modId)) && subscriber.dists.contains(dist)) {
                Class<?> type = load(classLoader, subscriber.className);
                (subscriber.modBus ? modBus : NeoForge.EVENT_BUS).register(type);
                subscribers.add(type);
            }
        }

        // The stand-in mods' content, on their own buses as their mod classes would register it.
        Map<String, IEventBus> hosted = new LinkedHashMap<>();
        hosted.put("jeg", BusBuilder.builder().build());
        hosted.put("farmersdelight", BusBuilder.builder().build());
        ttv.migami.jeg.init.ModItems.REGISTER.register(hosted.get("jeg"));
        ttv.migami.jeg.init.ModEntities.REGISTER.register(hosted.get("jeg"));
        vectorwing.farmersdelight.common.registry.ModItems.REGISTER.register(hosted.get("farmersdelight"));
        vectorwing.farmersdelight.common.registry.ModBlocks.REGISTER.register(hosted.get("farmersdelight"));
        List<IEventBus> buses = new ArrayList<>(hosted.values());
        buses.add(modBus);

        // Blocks first, then items (block items need their block), then the rest.
        for (ResourceKey<? extends Registry<?>> registry : List.<ResourceKey<? extends Registry<?>>>of(
                Registries.BLOCK, Registries.ITEM, Registries.ENTITY_TYPE, Registries.BLOCK_ENTITY_TYPE,
                Registries.MENU, Registries.SOUND_EVENT)) {
            for (IEventBus bus : buses) {
                bus.post(new RegisterEvent(registry));
            }
        }

        RegisterPayloadHandlersEvent payloads = modBus.post(new RegisterPayloadHandlersEvent());
        RegisterCapabilitiesEvent capabilities = modBus.post(new RegisterCapabilitiesEvent());
        Map<ResourceKey<CreativeModeTab>, BuildCreativeModeTabContentsEvent> tabs = new LinkedHashMap<>();
        // The event is posted only for these ten vanilla tabs; NeoForge posts it for every tab, a
        // mod's own tabs included, so items added to those are not collected.
        for (String tab : TABS) {
            ResourceKey<CreativeModeTab> key = ResourceKey.create(Registries.CREATIVE_MODE_TAB,
                    ResourceLocation.fromNamespaceAndPath("minecraft", tab));
            tabs.put(key, modBus.post(new BuildCreativeModeTabContentsEvent(key)));
        }

        EntityRenderersEvent.RegisterRenderers renderers = null;
        RegisterMenuScreensEvent screens = null;
        RegisterKeyMappingsEvent keys = null;
        RegisterGuiLayersEvent layers = null;
        JeiHost jei = null;
        if (dist.isClient()) {
            // Just these four client registration events are posted; others NeoForge sends, such
            // as layer definitions, never fire.
            renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
            screens = modBus.post(new RegisterMenuScreensEvent());
            keys = modBus.post(new RegisterKeyMappingsEvent());
            layers = modBus.post(new RegisterGuiLayersEvent());
            // JEI is a client mod: its plugins run on a client only.
            jei = JeiHost.run(instances(classLoader, scan.jeiPlugins, IModPlugin.class));
        }
        JadeHost jade = JadeHost.run(instances(classLoader, scan.wailaPlugins, IWailaPlugin.class), dist.isClient());

        loaded = new Loaded(modId, List.copyOf(mixins), dist, mod, modBus, container, Map.copyOf(hosted),
                List.copyOf(subscribers),
                payloads, capabilities, tabs, renderers, screens, keys, layers, jei, jade);
        return loaded;
    }

    /** The last load, or null before loading. */
    public static synchronized Loaded loaded() {
        return loaded;
    }

    /** The payload registrations of the loaded mod, or null before loading. */
    public static synchronized RegisterPayloadHandlersEvent payloads() {
        return loaded == null ? null : loaded.payloads();
    }

    /** The first modId; the mixin configs are read as the agent reads them. */
    private static String readModId(URL toml) {
        // A line scan, not a TOML parse: the first line starting with modId wins, so one mod per
        // mods.toml is loaded, and its id is whatever lies between the first and last double quote
        // on that line.
        for (String line : lines(toml)) {
            String trimmed = line.trim();
            if (trimmed.startsWith("modId")) {
                return quoted(trimmed);
            }
        }
        throw new IllegalStateException("no modId in " + toml);
    }

    private static String quoted(String line) {
        return line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
    }

    private static List<String> lines(URL url) {
        try (InputStream in = url.openStream()) {
            return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines().toList();
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
    }

    private record Subscriber(String className, String modid, boolean modBus, Set<Dist> dists) {
    }

    private static final class Scan {
        String modClass;
        final List<Subscriber> subscribers = new ArrayList<>();
        final List<String> jeiPlugins = new ArrayList<>();
        final List<String> wailaPlugins = new ArrayList<>();
    }

    /**
     * Reads the annotations of every class in the folder or jar holding the mods.toml, without
     * loading them; then the JEI and Jade plugins of the stubs' own folder or jar (the stand-in
     * mods ship plugins too).
     */
    private static Scan scan(URL toml, String modId) {
        Scan scan = new Scan();
        try {
            String spec = toml.toString();
            Path modLocation = toml.getProtocol().equals("jar")
                    ? Path.of(new URL(spec.substring("jar:".length(), spec.indexOf("!/"))).toURI())
                    : Path.of(toml.toURI()).getParent().getParent();
            Path stubsLocation = Path.of(Loader.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            scanLocation(modLocation, modId, scan, true);
            if (!Files.isSameFile(modLocation, stubsLocation)) {
                scanLocation(stubsLocation, modId, scan, false);
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        } catch (URISyntaxException error) {
            throw new IllegalStateException(error);
        }
        return scan;
    }

    private static void scanLocation(Path location, String modId, Scan scan, boolean mod) throws IOException {
        if (Files.isDirectory(location)) {
            scanRoot(location, modId, scan, mod);
        } else {
            try (FileSystem fs = FileSystems.newFileSystem(location)) {
                scanRoot(fs.getPath("/"), modId, scan, mod);
            }
        }
    }

    /** With mod false only JEI and Jade plugins are kept. */
    private static void scanRoot(Path root, String modId, Scan scan, boolean mod) throws IOException {
        List<Path> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(path -> path.toString().endsWith(".class")
                    && !path.getFileName().toString().equals("module-info.class")).sorted().toList();
        }
        for (Path file : classes) {
            ClassNode node = new ClassNode();
            new ClassReader(Files.readAllBytes(file)).accept(node,
                    ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            String name = Type.getObjectType(node.name).getClassName();
            List<AnnotationNode> annotations = new ArrayList<>();
            if (node.visibleAnnotations != null) {
                annotations.addAll(node.visibleAnnotations);
            }
            if (node.invisibleAnnotations != null) {
                annotations.addAll(node.invisibleAnnotations);
            }
            for (AnnotationNode annotation : annotations) {
                Map<String, Object> values = values(annotation);
                switch (annotation.desc) {
                    case MOD -> {
                        if (mod && modId.equals(values.get("value"))) {
                            scan.modClass = name;
                        }
                    }
                    case SUBSCRIBER -> {
                        if (mod) {
                            scan.subscribers.add(subscriber(name, values));
                        }
                    }
                    case JEI_PLUGIN -> scan.jeiPlugins.add(name);
                    case WAILA_PLUGIN -> scan.wailaPlugins.add(name);
                    default -> {
                    }
                }
            }
        }
    }

    private static Map<String, Object> values(AnnotationNode annotation) {
        Map<String, Object> values = new LinkedHashMap<>();
        if (annotation.values != null) {
            for (int i = 0; i + 1 < annotation.values.size(); i += 2) {
                values.put((String) annotation.values.get(i), annotation.values.get(i + 1));
            }
        }
        return values;
    }

    /** Reads modid, bus (an enum: {desc, name}) and value (a list of Dist enums) with their defaults. */
    private static Subscriber subscriber(String name, Map<String, Object> values) {
        String modid = (String) values.getOrDefault("modid", "");
        boolean modBus = values.get("bus") instanceof String[] bus && bus[1].equals("MOD");
        Set<Dist> dists = new LinkedHashSet<>();
        if (values.get("value") instanceof List<?> list) {
            for (Object entry : list) {
                dists.add(Dist.valueOf(((String[]) entry)[1]));
            }
        } else {
            dists.addAll(Arrays.asList(Dist.values()));
        }
        return new Subscriber(name, modid, modBus, dists);
    }

    private static Class<?> load(ClassLoader classLoader, String name) {
        try {
            return Class.forName(name, true, classLoader);
        } catch (ClassNotFoundException error) {
            throw new IllegalStateException(error);
        }
    }

    /** Calls the public constructor, giving each parameter by its type: IEventBus, ModContainer or Dist. */
    private static Object construct(Class<?> type, IEventBus bus, ModContainer container, Dist dist) {
        Constructor<?>[] constructors = type.getConstructors();
        if (constructors.length != 1) {
            throw new IllegalStateException(type + " needs exactly one public constructor");
        }
        Class<?>[] parameters = constructors[0].getParameterTypes();
        Object[] arguments = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++) {
            // Parameters are matched by exact type, so unlike NeoForge a parameter typed
            // FMLModContainer is not accepted.
            if (parameters[i] == IEventBus.class) {
                arguments[i] = bus;
            } else if (parameters[i] == ModContainer.class) {
                arguments[i] = container;
            } else if (parameters[i] == Dist.class) {
                arguments[i] = dist;
            } else {
                throw new IllegalStateException("cannot give a " + parameters[i] + " to " + type);
            }
        }
        try {
            return constructors[0].newInstance(arguments);
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException("constructing " + type + " failed", error);
        }
    }

    private static <T> List<T> instances(ClassLoader classLoader, List<String> names, Class<T> kind) {
        List<T> plugins = new ArrayList<>();
        for (String name : names) {
            try {
                plugins.add(kind.cast(load(classLoader, name).getConstructor().newInstance()));
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException("cannot create plugin " + name, error);
            }
        }
        return plugins;
    }
}

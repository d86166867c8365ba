// Stand-in for Minecraft's BuiltInRegistries: only what cvp_integration calls, written from its calls.
package net.minecraft.core.registries;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Holds one registry per registry key; the stand-in keeps the data-driven ones here too. The
 * damage types come from every {@code data/<namespace>/damage_type/<path>.json} on the class path,
 * the enchantments (each applying to any stack, excluding none) from each {@code enchantment} file.
 */
public final class BuiltInRegistries {
    private static final Map<ResourceLocation, Registry<?>> REGISTRIES = new HashMap<>();

    public static final Registry<Item> ITEM = registry(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = registry(Registries.ENTITY_TYPE);
    /** Loads the vanilla blocks and (after them) items, so that their ids resolve before anything names them. */
    private static final Block VANILLA = Blocks.AIR;

    private BuiltInRegistries() {
    }

    /** Stand-in: the registry for key, made on first ask (empty, or filled from data files). */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        Registry<?> registry = REGISTRIES.get(key.location());
        if (registry == null) {
            registry = new Registry<>(key);
            REGISTRIES.put(key.location(), registry);
            if (key.equals(Registries.DAMAGE_TYPE)) {
                loadDamageTypes((Registry<DamageType>) registry);
            } else if (key.equals(Registries.ENCHANTMENT)) {
                for (ResourceLocation id : dataFiles("enchantment")) {
                    Registry.register((Registry<Enchantment>) registry, id, new Enchantment(stack -> true, null));
                }
            }
        }
        return (Registry<T>) registry;
    }

    private static void loadDamageTypes(Registry<DamageType> registry) {
        ClassLoader loader = BuiltInRegistries.class.getClassLoader();
        for (ResourceLocation id : dataFiles("damage_type")) {
            String file = "data/" + id.getNamespace() + "/damage_type/" + id.getPath() + ".json";
            try (InputStream in = loader.getResourceAsStream(file)) {
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                Registry.register(registry, id,
                        new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
            } catch (IOException error) {
                throw new UncheckedIOException(error);
            }
        }
        // The stand-in's damage type tag table.
        registry.addToTag(DamageTypeTags.IS_EXPLOSION, registry.get(ResourceLocation.withDefaultNamespace("explosion")));
    }

    /** The ids of every data/<namespace>/<folder>/<path>.json on the class path (folders and jars). */
    private static Set<ResourceLocation> dataFiles(String folder) {
        Set<ResourceLocation> ids = new LinkedHashSet<>();
        try {
            for (URL root : Collections.list(BuiltInRegistries.class.getClassLoader().getResources("data"))) {
                if (root.getProtocol().equals("file")) {
                    Path data = Path.of(root.toURI());
                    try (Stream<Path> paths = Files.walk(data)) {
                        paths.filter(Files::isRegularFile).forEach(path ->
                                add(ids, folder, "data/" + data.relativize(path).toString().replace('\\', '/')));
                    }
                } else if (root.openConnection() instanceof JarURLConnection connection) {
                    connection.setUseCaches(false);
                    try (JarFile jar = connection.getJarFile()) {
                        jar.stream().forEach(entry -> add(ids, folder, entry.getName()));
                    }
                }
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        } catch (URISyntaxException error) {
            throw new IllegalStateException(error);
        }
        return ids;
    }

    private static void add(Set<ResourceLocation> ids, String folder, String name) {
        String[] parts = name.split("/", 4);
        if (parts.length == 4 && parts[0].equals("data") && parts[2].equals(folder) && parts[3].endsWith(".json")) {
            ids.add(ResourceLocation.fromNamespaceAndPath(parts[1], parts[3].substring(0, parts[3].length() - 5)));
        }
    }
}

// Stand-in for NeoForge's DataMapType: data attached to registry entries by id, read from data files.
package net.neoforged.neoforge.registries.datamaps;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Values come from every {@code data/<namespace>/data_maps/<registry path>/<path>.json} on the
 * class path ({"values": {"<id>": <value>}}), later files overriding earlier ones; read on first ask.
 */
public final class DataMapType<R, T> {
    private final ResourceLocation id;
    private final ResourceKey<? extends Registry<R>> registryKey;
    private final Function<JsonElement, T> reader;
    private Map<ResourceLocation, T> values;

    public DataMapType(ResourceLocation id, ResourceKey<? extends Registry<R>> registryKey,
            Function<JsonElement, T> reader) {
        this.id = id;
        this.registryKey = registryKey;
        this.reader = reader;
    }

    public ResourceLocation id() {
        return id;
    }

    public ResourceKey<? extends Registry<R>> registryKey() {
        return registryKey;
    }

    /** The value attached to the registry entry with this id, or null. */
    public T get(ResourceLocation entry) {
        return values().get(entry);
    }

    /** Every attached value by entry id. */
    public synchronized Map<ResourceLocation, T> values() {
        if (values == null) {
            values = load();
        }
        return Collections.unmodifiableMap(values);
    }

    private Map<ResourceLocation, T> load() {
        String file = "data/" + id.getNamespace() + "/data_maps/" + registryKey.location().getPath()
                + "/" + id.getPath() + ".json";
        Map<ResourceLocation, T> loaded = new LinkedHashMap<>();
        try {
            ClassLoader loader = DataMapType.class.getClassLoader();
            for (URL url : Collections.list(loader.getResources(file))) {
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
                    for (var entry : root.getAsJsonObject("values").entrySet()) {
                        loaded.put(ResourceLocation.parse(entry.getKey()), reader.apply(entry.getValue()));
                    }
                }
            }
        } catch (IOException error) {
            throw new UncheckedIOException(error);
        }
        return loaded;
    }
}

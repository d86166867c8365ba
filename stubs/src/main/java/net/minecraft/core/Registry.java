// Stand-in for Minecraft's Registry: only what cvp_integration calls, written from its calls.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

/**
 * Maps ids to values and back, in registration order. Also keeps the tags of its values, filled
 * by the host (stand-in: addToTag).
 */
public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, Holder.Reference<T>> references = new HashMap<>();
    private final Map<TagKey<T>, Set<ResourceLocation>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /** Registers value under id; an id or value may be registered only once. */
    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate id " + id + " in " + registry.key.location());
        }
        if (registry.byValue.containsKey(value)) {
            throw new IllegalStateException("Value registered twice in " + registry.key.location() + ": " + id);
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    /** The value's id, or null when it is not registered. */
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    /** The value under id, or null. */
    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    public Optional<Holder.Reference<T>> getHolder(ResourceLocation id) {
        return byId.containsKey(id) ? Optional.of(reference(id)) : Optional.empty();
    }

    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> valueKey) {
        return getHolder(valueKey.location())
                .orElseThrow(() -> new IllegalStateException("Missing key in " + key.location() + ": " + valueKey.location()));
    }

    /** A reference holder for a registered value, a direct holder otherwise. */
    public Holder<T> wrapAsHolder(T value) {
        ResourceLocation id = byValue.get(value);
        return id == null ? Holder.direct(value) : reference(id);
    }

    private Holder.Reference<T> reference(ResourceLocation id) {
        return references.computeIfAbsent(id, ignored -> new Holder.Reference<>(this, ResourceKey.create(key, id)));
    }

    /** Stand-in: adds a registered value to a tag of this registry. */
    public void addToTag(TagKey<T> tag, T value) {
        ResourceLocation id = byValue.get(value);
        if (id == null) {
            throw new IllegalArgumentException("Not registered in " + key.location() + ": " + value);
        }
        tags.computeIfAbsent(tag, ignored -> new LinkedHashSet<>()).add(id);
    }

    public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        List<Holder<T>> members = new ArrayList<>();
        for (ResourceLocation id : tags.getOrDefault(tag, Set.of())) {
            members.add(reference(id));
        }
        return members;
    }

    boolean isInTag(TagKey<T> tag, ResourceLocation id) {
        return tags.getOrDefault(tag, Set.of()).contains(id);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + key.location() + "]";
    }
}

// Stand-in for Minecraft's Holder: only what cvp_integration calls, written from its calls.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.registries.datamaps.DataMapType;

/** A handle on a value: a registry entry (Reference) or a bare value (direct). */
public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    /** True when this holder's entry is in the tag; a bare value is in no tag. */
    default boolean is(TagKey<T> tag) {
        return false;
    }

    /** The data-map entry for this holder's value, or null. */
    default <A> A getData(DataMapType<T, A> type) {
        return null;
    }

    static <T> Holder<T> direct(T value) {
        return new Direct<>(value);
    }

    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.empty();
        }
    }

    /** A registry entry; the registry keeps one per id, so two references are equal when identical. */
    final class Reference<T> implements Holder<T> {
        private final Registry<T> registry;
        private final ResourceKey<T> key;

        Reference(Registry<T> registry, ResourceKey<T> key) {
            this.registry = registry;
            this.key = key;
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return registry.get(key.location());
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return registry.isInTag(tag, key.location());
        }

        @Override
        public <A> A getData(DataMapType<T, A> type) {
            return type.get(key.location());
        }

        @Override
        public String toString() {
            return "Reference{" + key.location() + "}";
        }
    }
}

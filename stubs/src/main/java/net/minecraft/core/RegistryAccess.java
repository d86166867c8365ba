// Stand-in for Minecraft's RegistryAccess: only what cvp_integration calls, written from its calls.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

/** Access to every registry. The stand-in keeps all of them, built-in and data-driven, in one place. */
public interface RegistryAccess extends HolderLookup.Provider {
    /** Stand-in: the one access over all registries, which levels and entities hand out. */
    RegistryAccess SHARED = new RegistryAccess() {
    };

    default <T> Registry<T> registryOrThrow(ResourceKey<? extends Registry<T>> key) {
        return BuiltInRegistries.registry(key);
    }
}

// Stand-in for Minecraft's HolderLookup: only what cvp_integration calls, written from its calls.
package net.minecraft.core;

/** Lookup of registry holders; cvp only passes a Provider along to saving and loading. */
public interface HolderLookup {
    /** Access to the registries while items are saved and loaded (RegistryAccess is one). */
    interface Provider {
    }
}

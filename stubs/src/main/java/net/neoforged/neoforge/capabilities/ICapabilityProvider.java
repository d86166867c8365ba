// Stand-in for NeoForge's ICapabilityProvider: gives an object's capability for a context.
package net.neoforged.neoforge.capabilities;

@FunctionalInterface
public interface ICapabilityProvider<O, C, T> {
    /** The capability, or null when the object has none for this context. */
    T getCapability(O object, C context);
}

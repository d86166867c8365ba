// Stand-in for Minecraft's EntityDataAccessor: only what cvp_integration calls, written from its calls.
package net.minecraft.network.syncher;

/** The key of one synched value: its id within the entity class and its serializer. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}

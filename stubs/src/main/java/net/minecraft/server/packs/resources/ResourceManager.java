// Stand-in for Minecraft's ResourceManager: only what cvp_integration calls, written from its calls.
package net.minecraft.server.packs.resources;

/** The game's access to resource-pack files; cvp only passes it along. */
public interface ResourceManager {
}

// Stand-in for Minecraft's AdvancementHolder: only what cvp_integration calls, written from its calls.
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

/** An advancement known under its id. */
public record AdvancementHolder(ResourceLocation id) {
}

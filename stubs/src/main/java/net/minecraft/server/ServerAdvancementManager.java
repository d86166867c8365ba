// Stand-in for Minecraft's ServerAdvancementManager: only what cvp_integration calls, written from its calls.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

/** The advancements the server knows, by id. */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    /** The advancement with that id, or null. */
    public AdvancementHolder get(ResourceLocation id) {
        return advancements.get(id);
    }

    /** Stand-in: makes the advancement known (the real server loads them from data packs). */
    public AdvancementHolder add(ResourceLocation id) {
        return advancements.computeIfAbsent(id, AdvancementHolder::new);
    }
}

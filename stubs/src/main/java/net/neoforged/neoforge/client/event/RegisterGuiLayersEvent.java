// Stand-in for NeoForge's RegisterGuiLayersEvent: collects HUD layers by id, written from cvp's calls.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterGuiLayersEvent extends Event {
    private final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();

    /** Adds a layer drawn after every layer registered before it; ids must be unique. */
    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) {
        if (layers.containsKey(id)) {
            throw new IllegalArgumentException("GUI layer already registered: " + id);
        }
        layers.put(id, layer);
    }

    /** The layers in drawing order, bottom first. */
    public Map<ResourceLocation, LayeredDraw.Layer> getLayers() {
        return new LinkedHashMap<>(layers);
    }
}

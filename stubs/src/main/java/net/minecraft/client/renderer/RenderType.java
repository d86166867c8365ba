// Stand-in for Minecraft's RenderType: only what cvp_integration calls, written from its calls.
package net.minecraft.client.renderer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/** A way of drawing (name) with a texture; one shared instance per pair. */
public final class RenderType {
    private static final Map<List<Object>, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return of("entity_cutout_no_cull", texture);
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return of("entity_translucent", texture);
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(List.of(name, texture), key -> new RenderType(name, texture));
    }

    public String name() {
        return name;
    }

    public ResourceLocation texture() {
        return texture;
    }

    @Override
    public String toString() {
        return name + "[" + texture + "]";
    }
}

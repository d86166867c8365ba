// Stand-in for Minecraft's TextureAtlas: only what cvp_integration calls, written from its calls.
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** An atlas that places each sprite asked for in the next cell of a 32 x 32 grid. */
public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS =
            ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    private static final int GRID = 32;

    private final ResourceLocation location;
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(ResourceLocation location) {
        this.location = location;
    }

    public ResourceLocation location() {
        return location;
    }

    public synchronized TextureAtlasSprite getSprite(ResourceLocation name) {
        return sprites.computeIfAbsent(name, key -> {
            int index = sprites.size();
            float u0 = (float) (index % GRID) / GRID;
            float v0 = (float) (index / GRID % GRID) / GRID;
            return new TextureAtlasSprite(location, u0, u0 + 1.0F / GRID, v0, v0 + 1.0F / GRID);
        });
    }
}

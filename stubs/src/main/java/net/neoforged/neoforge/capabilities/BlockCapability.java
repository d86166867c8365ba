// Stand-in for NeoForge's BlockCapability: names a capability that blocks expose per context C.
package net.neoforged.neoforge.capabilities;

import net.minecraft.resources.ResourceLocation;

public final class BlockCapability<T, C> {
    private final ResourceLocation name;

    public BlockCapability(ResourceLocation name) {
        this.name = name;
    }

    public ResourceLocation name() {
        return name;
    }

    @Override
    public String toString() {
        return "BlockCapability[" + name + "]";
    }
}

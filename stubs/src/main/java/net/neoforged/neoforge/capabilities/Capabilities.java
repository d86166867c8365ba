// Stand-in for NeoForge's Capabilities: the built-in capabilities cvp exposes.
package net.neoforged.neoforge.capabilities;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.items.IItemHandler;

public final class Capabilities {
    private Capabilities() {
    }

    public static final class ItemHandler {
        /** A block's item slots; the context is the side asked from, null for no side. */
        public static final BlockCapability<IItemHandler, Direction> BLOCK =
                new BlockCapability<>(ResourceLocation.fromNamespaceAndPath("neoforge", "item_handler"));

        private ItemHandler() {
        }
    }
}

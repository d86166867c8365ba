// Stand-in for NeoForge's IContainerFactory: builds a menu on the client from the open-menu buffer.
package net.neoforged.neoforge.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

@FunctionalInterface
public interface IContainerFactory<T extends AbstractContainerMenu> {
    /** The buffer holds what the server wrote when opening the menu. */
    T create(int windowId, Inventory inventory, RegistryFriendlyByteBuf data);
}

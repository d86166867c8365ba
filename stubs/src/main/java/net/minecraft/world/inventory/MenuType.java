// Stand-in for Minecraft's MenuType: only what cvp_integration calls, written from its calls.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

/** A kind of menu; its factory builds the client-side menu, from the open-menu buffer if any. */
public final class MenuType<T extends AbstractContainerMenu> {
    /** The game's 3x3 container (dispenser, dropper). */
    public static final MenuType<DispenserMenu> GENERIC_3x3 =
            new MenuType<>((id, inventory, buffer) -> new DispenserMenu(id, inventory, new SimpleContainer(9)));
    public static final MenuType<ChestMenu> GENERIC_9x3 =
            new MenuType<>((id, inventory, buffer) -> ChestMenu.threeRows(id, inventory));
    public static final MenuType<ChestMenu> GENERIC_9x6 =
            new MenuType<>((id, inventory, buffer) -> ChestMenu.sixRows(id, inventory));

    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** Builds the menu as a client does when the server opens one without extra data. */
    public T create(int containerId, Inventory inventory) {
        return create(containerId, inventory, null);
    }

    /** Stand-in: builds the menu as a client does, reading what the server wrote to the buffer. */
    public T create(int containerId, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        return factory.create(containerId, inventory, buffer);
    }
}

// Stand-in for Minecraft's MenuScreens: only the screen constructor type, which the menu-screen registration takes.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public final class MenuScreens {
    /** Makes the screen that shows a menu. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }

    /** The client side of an opened menu: its type's registered screen opens over it; none without one. */
    @SuppressWarnings("unchecked")
    public static void open(AbstractContainerMenu menu, Component title) {
        var loaded = host.Loader.loaded();
        var constructor = loaded == null || loaded.screens() == null ? null
                : (ScreenConstructor<AbstractContainerMenu, ?>) loaded.screens().getScreens().get(menu.getType());
        Minecraft minecraft = Minecraft.getInstance();
        if (constructor != null) minecraft.setScreen(constructor.create(menu, minecraft.player.getInventory(), title));
    }

    private MenuScreens() {
    }
}

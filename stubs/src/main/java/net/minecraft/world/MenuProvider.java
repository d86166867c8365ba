// Stand-in for Minecraft's MenuProvider: only what cvp_integration calls, written from its calls.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

/** Something a player can open a menu on: its title plus the menu factory. */
public interface MenuProvider extends MenuConstructor {
    Component getDisplayName();
}

// Stand-in for Minecraft's MultiPlayerGameMode: only what cvp_integration calls, written from its calls.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/** Sends the client's actions to the server; here, straight to the client's server-side player. */
public class MultiPlayerGameMode {
    private final Player serverPlayer;

    public MultiPlayerGameMode(Player serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** A menu button press reaches the server menu with that id, if it is still the open one. */
    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu != null && menu.containerId == containerId) menu.clickMenuButton(serverPlayer, buttonId);
    }
}

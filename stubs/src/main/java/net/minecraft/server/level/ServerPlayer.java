// Stand-in for Minecraft's ServerPlayer: only what cvp_integration calls, written from its calls.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * A player on the server. openMenu builds the menu from the provider and, when a client copy of
 * the player is set, hands the extra-data buffer to the menu type's factory as that client would.
 */
public class ServerPlayer extends Player {
    public final MinecraftServer server;
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    private int containerCounter;
    /** Stand-in: the client's copy of this player, which gets the client-side menu; null for none. */
    public Player client;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    public OptionalInt openMenu(MenuProvider provider) {
        return openMenu(provider, buffer -> {
        });
    }

    /** Opens the provider's menu; extraData writes what the client-side menu factory reads. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), registryAccess());
        extraData.accept(buffer);
        if (client != null) {
            client.containerMenu = menu.getType().create(containerCounter, client.getInventory(), buffer);
            net.minecraft.client.gui.screens.MenuScreens.open(client.containerMenu, provider.getDisplayName());
        }
        return OptionalInt.of(containerCounter);
    }
}

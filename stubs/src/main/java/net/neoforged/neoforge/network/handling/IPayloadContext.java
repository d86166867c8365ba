// Stand-in for NeoForge's IPayloadContext: what a payload handler knows about the sender.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

public interface IPayloadContext {
    /** For a payload sent to the server: the sending client's server-side player. */
    Player player();
}

// Stand-in for NeoForge's PacketDistributor: sending payloads, played within one process.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Plays sending within one process: unlike NeoForge, which sends over the connection, the handler
 * runs at once on the calling thread, and a missing handler or sender throws here.
 */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /**
     * Encodes each payload with its registered codec into a buffer, decodes it again and calls
     * the registered handler with host.Loader.serverPlayer as the sender.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        deliver(payload);
        for (CustomPacketPayload other : payloads) {
            deliver(other);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        RegisterPayloadHandlersEvent registered = host.Loader.payloads();
        var registration = (PayloadRegistrar.Registration<T>) (registered == null ? null
                : registered.serverbound(payload.type()));
        if (registration == null) {
            throw new IllegalStateException("no server handler registered for payload " + payload.type());
        }
        Player sender = host.Loader.serverPlayer;
        if (sender == null) {
            throw new IllegalStateException("no server player set (host.Loader.serverPlayer)");
        }
        ByteBuf buffer = Unpooled.buffer();
        try {
            registration.codec().encode(buffer, payload);
            T decoded = registration.codec().decode(buffer);
            if (buffer.isReadable()) {
                throw new IllegalStateException(buffer.readableBytes() + " bytes left after decoding " + payload.type());
            }
            IPayloadContext context = () -> sender;
            registration.handler().handle(decoded, context);
        } finally {
            buffer.release();
        }
    }
}

// Stand-in for NeoForge's PayloadRegistrar: registers payload types with their codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.Map;

import io.netty.buffer.ByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class PayloadRegistrar {
    private final String version;
    private final Map<CustomPacketPayload.Type<?>, Registration<?>> toServer;

    /** Registrations go into the given map (kept by RegisterPayloadHandlersEvent). */
    public PayloadRegistrar(String version, Map<CustomPacketPayload.Type<?>, Registration<?>> toServer) {
        this.version = version;
        this.toServer = toServer;
    }

    /** A payload the client sends and the server handles; each type registers once. */
    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        if (toServer.containsKey(type)) {
            throw new IllegalStateException("payload type registered twice: " + type);
        }
        toServer.put(type, new Registration<>(type, codec, handler, version));
        return this;
    }

    /** One registered payload type. */
    public record Registration<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler, String version) {
    }
}

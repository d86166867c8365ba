// Stand-in for NeoForge's RegisterPayloadHandlersEvent: where mods register their payloads (mod bus).
package net.neoforged.neoforge.network.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    private final Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> toServer = new LinkedHashMap<>();

    /** A registrar for payloads of the given protocol version. */
    public PayloadRegistrar registrar(String version) {
        return new PayloadRegistrar(version, toServer);
    }

    /** The registration of a payload type the server handles, or null. */
    public PayloadRegistrar.Registration<?> serverbound(CustomPacketPayload.Type<?> type) {
        return toServer.get(type);
    }

    /** Every payload type the server handles, in registration order. */
    public Map<CustomPacketPayload.Type<?>, PayloadRegistrar.Registration<?>> getServerbound() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(toServer));
    }
}

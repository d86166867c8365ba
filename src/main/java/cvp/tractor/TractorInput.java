/*
 * Sends the client's tractor controls to the server as one int of bit flags, written as a
 * variable-length integer; the handler registered in TractorRegistry passes the flags to the
 * TractorEntity the sender rides.
 */
package cvp.tractor;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TractorInput(int flags) implements CustomPacketPayload {
    public static final Type<TractorInput>
            TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("cvp_integration", "tractor_input"));
    public static final StreamCodec<ByteBuf, TractorInput> CODEC
            = StreamCodec.composite(ByteBufCodecs.VAR_INT, TractorInput::flags, TractorInput::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

/*
 * Network payload carrying a single action code, written as a var-int under the
 * cvp_integration:tractor_action id.
 */
package cvp.tractor;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TractorAction(int action) implements CustomPacketPayload {
    public static final Type<TractorAction> TYPE = new Type<>(ResourceLocation.parse("cvp_integration:tractor_action"));
    /**
     * The codec reads and writes only the action field and rebuilds the record through its
     * constructor.
     */
    public static final StreamCodec<ByteBuf, TractorAction> CODEC =
            StreamCodec.composite(ByteBufCodecs.VAR_INT, TractorAction::action, TractorAction::new);

    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}

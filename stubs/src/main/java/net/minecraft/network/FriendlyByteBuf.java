// Stand-in for Minecraft's FriendlyByteBuf: only what cvp_integration calls, written from its calls.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.DuplicatedByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;

/**
 * A netty buffer with the game's extra encodings. It shares the wrapped buffer's bytes and keeps
 * its own reader and writer index, starting from the wrapped buffer's.
 */
@SuppressWarnings("deprecation")
public class FriendlyByteBuf extends DuplicatedByteBuf {
    public FriendlyByteBuf(ByteBuf source) {
        super(source);
    }

    /** Writes value in 1 to 5 bytes, 7 bits a byte, lowest bits first. */
    public FriendlyByteBuf writeVarInt(int value) {
        ByteBufCodecs.VAR_INT.encode(this, value);
        return this;
    }

    public int readVarInt() {
        return ByteBufCodecs.VAR_INT.decode(this);
    }

    /** Writes the three coordinates as VarInts. */
    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeVarInt(pos.getX()).writeVarInt(pos.getY()).writeVarInt(pos.getZ());
    }

    public BlockPos readBlockPos() {
        int x = readVarInt();
        int y = readVarInt();
        int z = readVarInt();
        return BlockPos.containing(x, y, z);
    }
}

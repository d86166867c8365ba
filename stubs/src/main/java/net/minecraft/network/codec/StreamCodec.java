// Stand-in for Minecraft's StreamCodec: only what cvp_integration calls, written from its calls.
package net.minecraft.network.codec;

import java.util.function.Function;

/** Reads a value from, and writes it to, a buffer of type B. */
public interface StreamCodec<B, V> {
    V decode(B buffer);

    void encode(B buffer, V value);

    /** A codec for a value built from one field: writes getter's result, reads it back through factory. */
    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                 Function<T1, C> factory) {
        return new StreamCodec<>() {
            @Override
            public C decode(B buffer) {
                return factory.apply(codec1.decode(buffer));
            }

            @Override
            public void encode(B buffer, C value) {
                codec1.encode(buffer, getter1.apply(value));
            }
        };
    }
}

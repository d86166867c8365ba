// Stand-in for Minecraft's EntityDataSerializer: only what cvp_integration calls, written from its calls.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

/** How a synched value is copied when it is set (plain values are kept as they are). */
public interface EntityDataSerializer<T> {
    T copy(T value);

    static <T> EntityDataSerializer<T> of(UnaryOperator<T> copy) {
        return copy::apply;
    }
}

// Stand-in for Minecraft's Component: only what cvp_integration calls, written from its calls.
package net.minecraft.network.chat;

/** A piece of chat text: a literal or a translation key with arguments, plus appended parts. */
public interface Component {
    /** The shown text: translations resolved through the en_us language files, arguments filled. */
    String getString();

    /** A mutable copy of this component and its appended parts. */
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }
}

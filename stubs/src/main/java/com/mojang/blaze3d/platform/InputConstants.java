// Stand-in for Minecraft's InputConstants: only what cvp_integration calls, written from its calls.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class InputConstants {
    /** The key of an unbound mapping. */
    public static final Key UNKNOWN = Type.KEYSYM.getOrCreate(-1);

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        private final Map<Integer, Key> keys = new HashMap<>();

        /** One shared Key per type and value, so keys compare by identity too. */
        public synchronized Key getOrCreate(int value) {
            return keys.computeIfAbsent(value, v -> new Key(this, v));
        }
    }

    public static final class Key {
        private final Type type;
        private final int value;

        private Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /** A plain English name: printable keys by their character, a few named keys, else the code. */
        public Component getDisplayName() {
            // This stub returns a plain English literal. Minecraft's Key takes its display name
            // from the keyboard layout or from translation keys instead, so labels such as "[K]"
            // depend on the stub.
            return Component.literal(name());
        }

        private String name() {
            if (value == -1) return "Not bound";
            if (type == Type.MOUSE) return "Button " + (value + 1);
            if (value > 32 && value < 97) return String.valueOf((char) value);
            if (value >= GLFW.GLFW_KEY_F1 && value <= GLFW.GLFW_KEY_F12) return "F" + (value - GLFW.GLFW_KEY_F1 + 1);
            return switch (value) {
                case GLFW.GLFW_KEY_SPACE -> "Space";
                case GLFW.GLFW_KEY_ESCAPE -> "Escape";
                case GLFW.GLFW_KEY_ENTER -> "Enter";
                case GLFW.GLFW_KEY_TAB -> "Tab";
                case GLFW.GLFW_KEY_BACKSPACE -> "Backspace";
                case GLFW.GLFW_KEY_UP -> "Up";
                case GLFW.GLFW_KEY_DOWN -> "Down";
                case GLFW.GLFW_KEY_LEFT -> "Left";
                case GLFW.GLFW_KEY_RIGHT -> "Right";
                case GLFW.GLFW_KEY_LEFT_SHIFT -> "Left Shift";
                case GLFW.GLFW_KEY_RIGHT_SHIFT -> "Right Shift";
                case GLFW.GLFW_KEY_LEFT_CONTROL -> "Left Control";
                case GLFW.GLFW_KEY_LEFT_ALT -> "Left Alt";
                default -> "Key " + value;
            };
        }

        @Override
        public String toString() {
            return type + ":" + value;
        }
    }

    private InputConstants() {
    }
}

// Stand-in for Minecraft's SoundEvent: only what cvp_integration calls, written from its calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound named by its id; the stand-in plays nothing. */
public final class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    /** A sound whose hearing range follows its volume. */
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}

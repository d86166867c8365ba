// Stand-in for Minecraft's MobEffects: only what cvp_integration calls, written from its calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    /** Slowness. */
    public static final Holder<MobEffect> MOVEMENT_SLOWDOWN = Holder.direct(new MobEffect());

    private MobEffects() {
    }
}

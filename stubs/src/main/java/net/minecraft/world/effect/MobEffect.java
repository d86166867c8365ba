// Stand-in for Minecraft's MobEffect: only what cvp_integration calls, written from its calls.
package net.minecraft.world.effect;

/** A kind of status effect, such as slowness. */
public class MobEffect {
}

// Stand-in for Minecraft's DamageType: only what cvp_integration calls, written from its calls.
package net.minecraft.world.damagesource;

/** A kind of damage as a damage_type JSON file gives it: message id and exhaustion. */
public record DamageType(String msgId, float exhaustion) {
}

// Stand-in for Minecraft's VillagerProfession: only what cvp_integration calls, written from its calls.
package net.minecraft.world.entity.npc;

/** A villager's job, by name. */
public record VillagerProfession(String name) {
    public static final VillagerProfession TOOLSMITH = new VillagerProfession("toolsmith");
}

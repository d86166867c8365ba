// Stand-in for Minecraft's Abilities: only what cvp_integration calls, written from its calls.
package net.minecraft.world.entity.player;

/** What a player's game mode allows. */
public class Abilities {
    /** Takes no damage (creative, spectator). */
    public boolean invulnerable;
    /** Places without using up items (creative). */
    public boolean instabuild;
    /** May change blocks (false in adventure and spectator). */
    public boolean mayBuild = true;
}

// Stand-in for Minecraft's ChunkPos: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level;

/** A 16 by 16 column of the level. */
public final class ChunkPos {
    private ChunkPos() {
    }

    /** Packs chunk coordinates into one long: x in the low 32 bits, z in the high. */
    public static long asLong(int x, int z) {
        return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32;
    }
}

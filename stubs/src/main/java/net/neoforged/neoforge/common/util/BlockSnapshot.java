// Stand-in for NeoForge's BlockSnapshot: a block state remembered at a position so it can be put back.
package net.neoforged.neoforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockSnapshot {
    private final ResourceKey<Level> dimension;
    private final Level level;
    private final BlockPos pos;
    private final BlockState state;

    private BlockSnapshot(ResourceKey<Level> dimension, Level level, BlockPos pos, BlockState state) {
        this.dimension = dimension;
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    /** Remembers the state now at pos. */
    public static BlockSnapshot create(ResourceKey<Level> dimension, Level level, BlockPos pos) {
        return new BlockSnapshot(dimension, level, pos, level.getBlockState(pos));
    }

    public ResourceKey<Level> getDimension() {
        return dimension;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    /** The state remembered. */
    public BlockState getState() {
        return state;
    }

    /** Puts the remembered state back with the given update flags. */
    public boolean restore(int flags) {
        return level.setBlock(pos, state, flags);
    }
}

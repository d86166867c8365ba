// Stand-in for Minecraft's MushroomBlock: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A small mushroom: a plant without collision. */
public class MushroomBlock extends Block {
    public MushroomBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, Level level, BlockPos pos) {
        return Shapes.empty();
    }
}

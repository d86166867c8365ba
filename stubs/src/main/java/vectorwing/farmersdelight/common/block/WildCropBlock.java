// Stand-in for Farmer's Delight's WildCropBlock: only what cvp_integration calls, written from its calls.
package vectorwing.farmersdelight.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A wild crop growing in the world. */
public class WildCropBlock extends Block {
    public WildCropBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** It stands on a full block. */
    @Override
    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return level.getBlockState(pos.below()).isSolidRender(level, pos.below());
    }
}

// Stand-in for Farmer's Delight's BuddingTomatoBlock: only what cvp_integration calls, written from its calls.
package vectorwing.farmersdelight.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** A young tomato plant that grows into a tomato vine. */
public class BuddingTomatoBlock extends Block {
    public BuddingTomatoBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Like a crop, it grows on farmland. */
    @Override
    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return level.getBlockState(pos.below()).is(Blocks.FARMLAND);
    }
}

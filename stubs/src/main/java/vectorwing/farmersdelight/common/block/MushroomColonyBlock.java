// Stand-in for Farmer's Delight's MushroomColonyBlock: only what cvp_integration calls, written from its calls.
package vectorwing.farmersdelight.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A mushroom colony that grows in age; at full age it can be harvested and stays. */
public class MushroomColonyBlock extends Block {
    public static final IntegerProperty COLONY_AGE = IntegerProperty.create("age", 0, 3);

    public MushroomColonyBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public IntegerProperty getAgeProperty() {
        return COLONY_AGE;
    }

    public int getMaxAge() {
        return 3;
    }

    /** A grown colony drops three of its item. */
    @Override
    protected int dropCount(BlockState state) {
        return state.getValue(COLONY_AGE) >= getMaxAge() ? 3 : 1;
    }

    /** It stands on a full block. */
    @Override
    protected boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return level.getBlockState(pos.below()).isSolidRender(level, pos.below());
    }
}

// Stand-in for Farmer's Delight's TomatoBlock: only what cvp_integration calls, written from its calls.
package vectorwing.farmersdelight.common.block;

import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A tomato vine: its age is VINE_AGE, and at full age it bears tomatoes. */
public class TomatoBlock extends CropBlock {
    public static final IntegerProperty VINE_AGE = IntegerProperty.create("age", 0, 3);

    public TomatoBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected IntegerProperty getAgeProperty() {
        return VINE_AGE;
    }

    @Override
    public int getMaxAge() {
        return 3;
    }
}

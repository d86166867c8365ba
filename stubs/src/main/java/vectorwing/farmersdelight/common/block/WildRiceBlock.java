// Stand-in for Farmer's Delight's WildRiceBlock: only what cvp_integration calls, written from its calls.
package vectorwing.farmersdelight.common.block;

import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** Wild rice: two blocks tall, its lower half may stand in water. */
public class WildRiceBlock extends DoublePlantBlock {
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");

    public WildRiceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

// Stand-in for Farmer's Delight's RiceBlock: only what cvp_integration calls, written from its calls.
package vectorwing.farmersdelight.common.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Young rice, planted in a water source. */
public class RiceBlock extends Block {
    public RiceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

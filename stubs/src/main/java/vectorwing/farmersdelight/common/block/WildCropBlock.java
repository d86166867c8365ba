// Stand-in for Farmer's Delight's WildCropBlock: only what cvp_integration calls, written from its calls.
package vectorwing.farmersdelight.common.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A wild crop growing in the world. */
public class WildCropBlock extends Block {
    public WildCropBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

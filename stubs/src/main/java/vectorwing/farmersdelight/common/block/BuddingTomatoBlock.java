// Stand-in for Farmer's Delight's BuddingTomatoBlock: only what cvp_integration calls, written from its calls.
package vectorwing.farmersdelight.common.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A young tomato plant that grows into a tomato vine. */
public class BuddingTomatoBlock extends Block {
    public BuddingTomatoBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}

// Stand-in for Farmer's Delight's RicePaniclesBlock: only what cvp_integration calls, written from its calls.
package vectorwing.farmersdelight.common.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import vectorwing.farmersdelight.common.registry.ModItems;

/** The top of a rice plant: its age is RICE_AGE, and at full age it gives rice. */
public class RicePaniclesBlock extends CropBlock {
    public static final IntegerProperty RICE_AGE = IntegerProperty.create("age", 0, 3);

    public RicePaniclesBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected IntegerProperty getAgeProperty() {
        return RICE_AGE;
    }

    @Override
    public int getMaxAge() {
        return 3;
    }

    /** Panicles give rice. */
    @Override
    public ItemStack getCloneItemStack(Level level, BlockPos pos, BlockState state) {
        return new ItemStack(ModItems.RICE.get());
    }
}

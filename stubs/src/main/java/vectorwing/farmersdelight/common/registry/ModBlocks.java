// Stand-in for Farmer's Delight's ModBlocks: the crop blocks cvp_integration's harvester handles.
package vectorwing.farmersdelight.common.registry;

import java.util.function.Function;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import vectorwing.farmersdelight.common.block.BuddingTomatoBlock;
import vectorwing.farmersdelight.common.block.MushroomColonyBlock;
import vectorwing.farmersdelight.common.block.RiceBlock;
import vectorwing.farmersdelight.common.block.RicePaniclesBlock;
import vectorwing.farmersdelight.common.block.TomatoBlock;
import vectorwing.farmersdelight.common.block.WildCropBlock;
import vectorwing.farmersdelight.common.block.WildRiceBlock;

/** The host registers REGISTER on a mod bus. */
public final class ModBlocks {
    public static final DeferredRegister<Block> REGISTER = DeferredRegister.create(Registries.BLOCK, "farmersdelight");

    public static final DeferredHolder<Block, Block> TOMATO_CROP = plant("tomatoes", TomatoBlock::new);
    public static final DeferredHolder<Block, Block> BUDDING_TOMATO_CROP = plant("budding_tomatoes", BuddingTomatoBlock::new);
    public static final DeferredHolder<Block, Block> RICE_CROP = plant("rice", RiceBlock::new);
    public static final DeferredHolder<Block, Block> RICE_CROP_PANICLES = plant("rice_panicles", RicePaniclesBlock::new);
    public static final DeferredHolder<Block, Block> BROWN_MUSHROOM_COLONY = plant("brown_mushroom_colony", MushroomColonyBlock::new);
    public static final DeferredHolder<Block, Block> WILD_CARROTS = plant("wild_carrots", WildCropBlock::new);
    public static final DeferredHolder<Block, Block> WILD_RICE = plant("wild_rice", WildRiceBlock::new);

    private static DeferredHolder<Block, Block> plant(String name, Function<BlockBehaviour.Properties, Block> block) {
        // Each block gets only noCollission, so without randomTicks these crops never grow on
        // their own, unlike Farmer's Delight, whose crops grow by random ticks like vanilla crops.
        return REGISTER.register(name, () -> block.apply(BlockBehaviour.Properties.of().noCollission()));
    }

    private ModBlocks() {
    }
}

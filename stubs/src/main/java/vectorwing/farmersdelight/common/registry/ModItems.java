// Stand-in for Farmer's Delight's ModItems: only what cvp_integration calls, written from its calls.
package vectorwing.farmersdelight.common.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The host registers REGISTER on a mod bus. */
public final class ModItems {
    public static final DeferredRegister<Item> REGISTER = DeferredRegister.create(Registries.ITEM, "farmersdelight");

    /**
     * A plain item with no food properties in this stub, while Farmer's Delight's tomato can be
     * eaten.
     */
    public static final DeferredHolder<Item, Item> TOMATO = REGISTER.register(
            "tomato", () -> new Item(new Item.Properties()));
    /**
     * A plain item here, while in Farmer's Delight it can be thrown.
     */
    public static final DeferredHolder<Item, Item> ROTTEN_TOMATO = REGISTER.register(
            "rotten_tomato", () -> new Item(new Item.Properties()));

    public static final DeferredHolder<Item, Item> TOMATO_SEEDS = seed("tomato_seeds", ModBlocks.BUDDING_TOMATO_CROP);
    public static final DeferredHolder<Item, Item> RICE = seed("rice", ModBlocks.RICE_CROP);
    public static final DeferredHolder<Item, Item> BROWN_MUSHROOM_COLONY = seed("brown_mushroom_colony", ModBlocks.BROWN_MUSHROOM_COLONY);
    public static final DeferredHolder<Item, Item> WILD_CARROTS = seed("wild_carrots", ModBlocks.WILD_CARROTS);
    public static final DeferredHolder<Item, Item> WILD_RICE = seed("wild_rice", ModBlocks.WILD_RICE);

    /** The item that plants the block. */
    private static DeferredHolder<Item, Item> seed(String name, DeferredHolder<Block, Block> block) {
        return REGISTER.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
    }

    private ModItems() {
    }
}

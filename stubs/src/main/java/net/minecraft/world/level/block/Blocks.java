// Stand-in for Minecraft's Blocks: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

/** The vanilla blocks the mod names, each registered in the block registry under minecraft:<name>. */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air()));
    public static final Block WATER = register("water", new Block(Properties.of().noCollission()));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F)));
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().strength(0.6F)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F)));
    public static final Block CLAY = register("clay", new Block(Properties.of().strength(0.6F)));
    /** A single snow layer: nothing to collide with. */
    public static final Block SNOW = register("snow", new Block(Properties.of().strength(0.1F).noCollission()));
    public static final Block WHEAT = register("wheat", new CropBlock(Properties.of().noCollission()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Properties.of().strength(0.2F)));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F)));

    static {
        // The vanilla block tags, as far as the mod reads them.
        BuiltInRegistries.registry(Registries.BLOCK).addToTag(BlockTags.DIRT, DIRT);
        BuiltInRegistries.registry(Registries.BLOCK).addToTag(BlockTags.DIRT, GRASS_BLOCK);
    }

    /** The items load after the blocks, which their block items need. */
    private static final Item ITEMS = Items.AIR;

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.registry(Registries.BLOCK), ResourceLocation.withDefaultNamespace(name), block);
    }
}

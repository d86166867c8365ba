// Stand-in for Minecraft's Items: only what cvp_integration calls, written from its calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;

/** The vanilla items cvp names, registered under minecraft:<name>. */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * Bone meal, egg and enchanted book are plain Items here, unlike Minecraft's BoneMealItem,
     * EggItem and EnchantedBookItem, so using, throwing or enchanting with them does nothing
     * special.
     */
    public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties()));
    public static final Item EGG = register("egg", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new BlockItem(Blocks.WHEAT, new Item.Properties()));
    public static final Item RED_DYE = register("red_dye", new DyeItem(DyeColor.RED, new Item.Properties()));
    /** Create's wrench, which the tractor knows by its id. */
    public static final Item WRENCH = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.parse("create:wrench"),
            new Item(new Item.Properties().stacksTo(1)));

    static {
        BuiltInRegistries.ITEM.addToTag(TagKey.create(Registries.ITEM, ResourceLocation.parse("c:seeds")), WHEAT_SEEDS);
    }

    private Items() {
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}

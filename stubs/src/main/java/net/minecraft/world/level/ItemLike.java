// Stand-in for Minecraft's ItemLike: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Anything that stands for an item. */
public interface ItemLike {
    Item asItem();
}

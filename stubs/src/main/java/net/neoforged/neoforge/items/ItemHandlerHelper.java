// Stand-in for NeoForge's ItemHandlerHelper: inserting a stack across a handler's slots.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public final class ItemHandlerHelper {
    private ItemHandlerHelper() {
    }

    /**
     * Tops up slots already holding the same item first, then fills empty slots. Returns what
     * did not fit; with simulate nothing changes.
     */
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        if (handler == null || stack.isEmpty()) {
            return stack;
        }
        ItemStack rest = stack;
        for (int slot = 0; slot < handler.getSlots() && !rest.isEmpty(); slot++) {
            ItemStack present = handler.getStackInSlot(slot);
            if (!present.isEmpty() && ItemStack.isSameItemSameComponents(present, rest)) {
                rest = handler.insertItem(slot, rest, simulate);
            }
        }
        for (int slot = 0; slot < handler.getSlots() && !rest.isEmpty(); slot++) {
            if (handler.getStackInSlot(slot).isEmpty()) {
                rest = handler.insertItem(slot, rest, simulate);
            }
        }
        return rest;
    }
}

/*
 * Answers questions about containers without changing them. `fits` simulates inserting a list of
 * stacks on copied slots. `count` totals the items matching a stack and its components. `fill`
 * gives how full the slots are on average.
 */
package cvp.tractor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Stack math for vehicle containers, worked out on copies of the slots. */
public final class VehicleInventory {
        /**
         * Stacks are placed in list order on the shared copies, so room taken by one stack is
         * unavailable to later ones. The method returns false as soon as one stack cannot be fully
         * placed.
         */
        public static boolean fits(Container inventory, List<ItemStack> stacks) {
                ArrayList<ItemStack> slots = new ArrayList<>();
                for (int i = 0; i < inventory.getContainerSize(); i++) slots.add(inventory.getItem(i).copy());
                for (ItemStack original : stacks) {
                        int remaining = original.getCount();
                        if (remaining == 0) continue;
                        for (int i = 0; i < slots.size() && remaining > 0; i++) {
                                ItemStack slot = slots.get(i);
                                if (slot.isEmpty() || !ItemStack.isSameItemSameComponents(slot, original)) continue;
                                // Each pass first tops up non-empty matching slots. `max(0, …)`
                                // stops an overfull slot from yielding a negative move.
                                int moved = Math.min(remaining, Math.max(0, slot.getMaxStackSize() - slot.getCount()));
                                slot.grow(moved);
                                remaining -= moved;
                        }
                        for (int i = 0; i < slots.size() && remaining > 0; i++)
                                if (slots.get(i).isEmpty()) {
                                        // Empty slots are then filled up to the item's max stack
                                        // size each. With 100 items and a max of 64, that gives 64
                                        // and then 36.
                                        int moved = Math.min(remaining, original.getMaxStackSize());
                                        slots.set(i, original.copyWithCount(moved));
                                        remaining -= moved;
                                }
                        if (remaining > 0) return false;
                }
                return true;
        }

        public static int count(Container inventory, ItemStack wanted) {
                int total = 0;
                for (int i = 0; i < inventory.getContainerSize(); i++)
                        if (ItemStack.isSameItemSameComponents(wanted, inventory.getItem(i)))
                                total += inventory.getItem(i).getCount();
                return total;
        }

        /** Average fill fraction over all slots, from 0 to 1. */
        public static double fill(Container inventory) {
                double total = 0.0;
                for (int i = 0; i < inventory.getContainerSize(); i++) {
                        ItemStack stack = inventory.getItem(i);
                        if (!stack.isEmpty()) total += (double) stack.getCount() / stack.getMaxStackSize();
                }
                // Each slot adds count over max stack size, empty ones adding 0. One full and one
                // half-full slot out of 9 give 1.5 / 9 ≈ 0.17. A container with no slots gives 0
                // instead of NaN.
                return inventory.getContainerSize() == 0 ? 0.0 : total / inventory.getContainerSize();
        }

        private VehicleInventory() {
        }
}

// Stand-in for Just Enough Guns' ItemStackHelper: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.util;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/** A stack's old-style tag, kept in its custom data component. */
public final class ItemStackHelper {
    /** A copy of the stack's custom data, or null when it has none. */
    public static CompoundTag getTag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data == null ? null : data.copyTag();
    }

    public static boolean hasTag(ItemStack stack) {
        return stack.get(DataComponents.CUSTOM_DATA) != null;
    }

    private ItemStackHelper() {
    }
}

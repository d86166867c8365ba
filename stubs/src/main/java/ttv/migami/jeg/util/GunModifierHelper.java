// Stand-in for Just Enough Guns' GunModifierHelper: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Effects of a gun's attachments. The stand-in has no attachments, only a "Silenced" tag flag. */
public final class GunModifierHelper {
    /** Ticks between shots after attachments: the stand-in has none, so the rate is unchanged. */
    public static int getModifiedRate(ItemStack stack, int baseRate) {
        return baseRate;
    }

    /** True when the stack's tag has "Silenced" set. */
    public static boolean isSilencedFire(ItemStack stack) {
        CompoundTag tag = ItemStackHelper.getTag(stack);
        return tag != null && tag.getBoolean("Silenced");
    }

    private GunModifierHelper() {
    }
}

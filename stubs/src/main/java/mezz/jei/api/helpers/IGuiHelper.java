// Stand-in for JEI's IGuiHelper: only what cvp_integration calls, written from its calls.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {
    /** A drawable showing the stack. */
    IDrawable createDrawableItemStack(ItemStack stack);
}

package cvp.tractor;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * The wrench's view of a fitted composter. It uses the game's 3x3 menu type, whose screen the game
 * already has: the composter's 9 slots (8 seed slots, then the bone meal), then the 27 main player
 * slots and the 9 hotbar slots.
 */
public final class TractorCompostMenu extends AbstractContainerMenu {
    private final TractorComposter composter;

    public TractorCompostMenu(int id, Inventory inventory, TractorComposter composter) {
        super(MenuType.GENERIC_3x3, id);
        this.composter = composter;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 3; col++) {
                int index = col + row * 3;
                addSlot(new Slot(composter, index, 62 + col * 18, 17 + row * 18) {
                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return composter.canPlaceItem(index, stack);
                    }
                });
            }
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(inventory, col, 8 + col * 18, 142));
    }

    /** Composter slots go to the player; player slots go to whichever seed slot accepts them. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack original = stack.copy();
        if (index < 9 ? !moveItemStackTo(stack, 9, slots.size(), true) : !moveItemStackTo(stack, 0, 8, false))
            return ItemStack.EMPTY;
        if (stack.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return original;
    }

    @Override
    public boolean stillValid(Player player) {
        return composter.stillValid(player);
    }
}

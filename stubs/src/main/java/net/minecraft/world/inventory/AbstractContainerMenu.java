// Stand-in for Minecraft's AbstractContainerMenu: only what cvp_integration calls, written from its calls.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A menu: slots over containers, synced ints, and the stack the player carries on the cursor. */
public abstract class AbstractContainerMenu {
    public final List<Slot> slots = new ArrayList<>();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<ContainerData> data = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    protected void addDataSlots(ContainerData values) {
        data.add(values);
    }

    /** Stand-in: how many synced ints the menu has, over all its ContainerData. */
    public int dataCount() {
        return data.stream().mapToInt(ContainerData::getCount).sum();
    }

    /** Stand-in: the synced int at a flat index, as the server sends it. */
    public int getData(int index) {
        for (ContainerData values : data) {
            if (index < values.getCount()) {
                return values.get(index);
            }
            index -= values.getCount();
        }
        throw new IndexOutOfBoundsException("No data slot " + index);
    }

    /** Sets the synced int at a flat index, as the client does on a sync. */
    public void setData(int index, int value) {
        for (ContainerData values : data) {
            if (index < values.getCount()) {
                values.set(index, value);
                return;
            }
            index -= values.getCount();
        }
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    /** Moves the stack of the shift-clicked slot elsewhere; returns EMPTY when nothing (more) moves. */
    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** A menu button pressed on the client; true when the menu handled it. */
    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    /** Closing the menu puts the carried stack back into the player's inventory. */
    public void removed(Player player) {
        if (!carried.isEmpty()) {
            player.getInventory().add(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /**
     * A slot click. PICKUP: left (button 0) takes or places the whole stack, right (button 1) takes
     * half or places one; different items swap. QUICK_MOVE: shift-click through quickMoveStack.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        ItemStack inSlot = slot.getItem();
        if (carried.isEmpty()) {
            if (!inSlot.isEmpty() && slot.mayPickup(player)) {
                int take = button == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2;
                carried = slot.remove(take);
                slot.setChanged();
            }
        } else if (inSlot.isEmpty() || ItemStack.isSameItemSameComponents(inSlot, carried)) {
            if (slot.mayPlace(carried)) {
                int room = slot.getMaxStackSize(carried) - inSlot.getCount();
                int put = Math.min(Math.max(0, room), button == 0 ? carried.getCount() : 1);
                if (put > 0) {
                    if (inSlot.isEmpty()) {
                        slot.setByPlayer(carried.split(put));
                    } else {
                        inSlot.grow(put);
                        carried.shrink(put);
                        slot.setChanged();
                    }
                }
            }
        } else if (slot.mayPlace(carried) && slot.mayPickup(player)
                && carried.getCount() <= slot.getMaxStackSize(carried)) {
            ItemStack previous = inSlot;
            slot.setByPlayer(carried);
            carried = previous;
        }
    }

    /**
     * Moves stack into slots start (inclusive) to end (exclusive): first onto matching stacks, then
     * into the first empty slot that takes it. Backwards when reverse. True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack target = slot.getItem();
                if (!target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
                    int put = Math.min(stack.getCount(), slot.getMaxStackSize(target) - target.getCount());
                    if (put > 0) {
                        target.grow(put);
                        stack.shrink(put);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
            Slot slot = slots.get(i);
            if (!slot.hasItem() && slot.mayPlace(stack)) {
                slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                moved = true;
                break;
            }
        }
        return moved;
    }

    /**
     * Stand-in: the game's shift-click between a container of the first slots and the player's:
     * container slots go to the player (from the hotbar end), player slots into the container.
     */
    protected ItemStack quickMoveAcross(int index, int containerEnd) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        boolean moved = index < containerEnd
                ? moveItemStackTo(stack, containerEnd, slots.size(), true)
                : moveItemStackTo(stack, 0, containerEnd, false);
        if (!moved) {
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }
}

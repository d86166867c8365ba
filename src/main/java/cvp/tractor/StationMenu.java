/*
 * Builds the container menu for a loading station. It holds nine cargo slots backed by the
 * station, or by a throwaway nine-slot container when no station was found. A display-only filter
 * slot follows, then the player's main inventory and hotbar. Six status values reach the client
 * through a data block that reads the station live on the server. Clicking the filter slot with a
 * pickup sets the station's filter from the carried item instead of moving it, and buttons 0 to 3
 * are passed on to the station.
 */
package cvp.tractor;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class StationMenu extends AbstractContainerMenu {
    public static final int WIDTH = 236;
    public static final int HEIGHT = 234;
    public static final int SLOT_X = 37;
    public static final int CARGO_Y = 106;
    public static final int PLAYER_Y = 142;
    public final StationEntity station;
    private final ContainerData data;

    public StationMenu(int id, Inventory inventory, BlockPos pos) {
        // A missing or different block entity gives null; the other constructor tolerates that,
        // and stillValid then rejects every interaction.
        this(id, inventory, inventory.player.level().getBlockEntity(pos) instanceof StationEntity station ? station : null);
    }

    public StationMenu(int id, Inventory inventory, StationEntity station) {
        super(LoadingStation.MENU.get(), id);
        this.station = station;
        Container cargo = station == null ? new SimpleContainer(9) : station;
        // Menu slots 0 to 8 are cargo, which quickMoveStack relies on.
        for (int slot = 0; slot < 9; slot++) addSlot(new Slot(cargo, slot, SLOT_X + slot * 18, CARGO_Y));
        var filter = new SimpleContainer(1);
        // The slot shows a copy, so the station's filter changes only through clicked or button 3.
        if (station != null) filter.setItem(0, station.filter.copy());
        // This is menu slot 9; refusing place and pickup keeps normal clicks from moving items
        // into or out of it.
        addSlot(new Slot(filter, 0, 210, 86) {
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            public boolean mayPickup(Player player) {
                return false;
            }
        });
        for (int row = 0; row < 3; row++) {
            for (int slot = 0; slot < 9; slot++) {
                // Inventory indices are offset by 9 because 0 to 8 are the hotbar, so row 1,
                // column 2 maps to 20; these become menu slots 10 to 36.
                addSlot(new Slot(inventory, row * 9 + slot + 9, SLOT_X + slot * 18, PLAYER_Y + row * 18));
            }
        }
        // Hotbar becomes menu slots 37 to 45, drawn 58 below PLAYER_Y with a gap after the three
        // main rows.
        for (int slot = 0; slot < 9; slot++) addSlot(new Slot(inventory, slot, SLOT_X + slot * 18, PLAYER_Y + 58));
        // On the client, or without a station, a plain six-value store is used, which menu sync
        // fills.
        data = station == null || inventory.player.level().isClientSide ? new SimpleContainerData(6) : new ContainerData() {
            public int get(int slot) {
                return switch (slot) {
                    case 0 -> station.mode;
                    case 1 -> station.active ? 1 : 0;
                    case 2 -> station.docked() != null ? 1 : 0;
                    case 3 -> station.transferred;
                    // Hold the docked entity id, or -1 when nothing is docked, as low and high 16 bits:
                    // menu sync sends each value as a short.
                    case 4 -> station.docked() == null ? -1 : station.docked().getId() & 0xFFFF;
                    case 5 -> station.docked() == null ? -1 : station.docked().getId() >> 16;
                    default -> 0;
                };
            }

            // Writes are ignored because every value is read from the station each time.
            public void set(int slot, int value) {
            }

            public int getCount() {
                return 6;
            }
        };
        addDataSlots(data);
    }

    /**
     * Valid indices are 0 to 5, matching the cases above; others read 0 on the server.
     */
    public int status(int slot) {
        return data.get(slot);
    }

    public boolean stillValid(Player player) {
        return station != null && station.stillValid(player);
    }

    public boolean clickMenuButton(Player player, int id) {
        // Only button ids 0 to 3 reach the station.
        if (!stillValid(player) || id < 0 || id > 3) return false;
        station.button(player, id);
        // Button 3 also blanks the displayed filter in slot 9.
        if (id == 3) slots.get(9).set(ItemStack.EMPTY);
        return true;
    }

    public void clicked(int slot, int button, ClickType clickType, Player player) {
        if (!stillValid(player)) return;
        if (slot == 9 && clickType == ClickType.PICKUP) {
            // An empty hand clears the filter; otherwise a one-count copy is stored and the
            // carried stack is left untouched.
            station.filter = getCarried().isEmpty() ? ItemStack.EMPTY : getCarried().copyWithCount(1);
            slots.get(9).set(station.filter.copy());
            station.setChanged();
            return;
        }
        super.clicked(slot, button, clickType, player);
    }

    public ItemStack quickMoveStack(Player player, int slotIndex) {
        // The filter slot is excluded because it never holds a real item.
        if (!stillValid(player) || slotIndex < 0 || slotIndex >= slots.size() || slotIndex == 9) return ItemStack.EMPTY;
        Slot slot = slots.get(slotIndex);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();
        // Cargo slots go to player slots 10 to 45, filled from the end so the hotbar comes first;
        // player slots go into cargo 0 to 8.
        if (!moveItemStackTo(stack, slotIndex < 9 ? 10 : 0, slotIndex < 9 ? 46 : 9, slotIndex < 9))
            return ItemStack.EMPTY;
        // An emptied slot is cleared through setByPlayer; a partial move only marks it changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }
}

/*
 * A container menu over a tractor's cargo and the player's inventory. Slots are laid out with the
 * cargo first, then the player's main inventory, then the hotbar, and shift-click moves stacks
 * between the cargo range and the player range. Five status values come from the tractor through
 * data slots, and button ids 0–2 are passed to the tractor's `action`. With no tractor, a
 * three-row placeholder keeps the slot layout intact.
 */
package cvp.tractor;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class VehicleMenu extends AbstractContainerMenu {
        public static final int WIDTH = 236;
        public static final int SLOT_X = 37;
        public static final int CARGO_Y = 44;
        /**
         * The player inventory's top edge is `rows * 18 + 90`, so 3 cargo rows put it at 144 and
         * the hotbar at 202.
         */
        public static final int PLAYER_Y_OFFSET = 90;
        public static final int BOTTOM_PADDING = 17;
        public static final int HEIGHT_OFFSET = 182;

        public final TractorEntity vehicle;
        public final int rows;
        private final ContainerData data;

        public VehicleMenu(int id, Inventory inventory, int vehicleId) {
                // Builds the menu from a tractor id. If the id does not resolve to a tractor, the
                // menu gets a null vehicle and the placeholder layout.
                this(id, inventory, inventory.player.level().getEntity(vehicleId) instanceof TractorEntity tractor ? tractor : null);
        }

        public VehicleMenu(int id, Inventory inventory, TractorEntity entity) {
                super(TractorRegistry.VEHICLE_MENU.get(), id);
                this.vehicle = entity;
                // Integer division means a cargo size that is not a multiple of 9 leaves its last
                // slots without a menu slot. A size of 27 gives 3 rows.
                this.rows = entity == null ? 3 : entity.getContainerSize() / 9;
                Container cargo = entity == null ? new SimpleContainer(rows * 9) : entity;

                for (int row = 0; row < rows; row++)
                        for (int col = 0; col < 9; col++)
                                addSlot(new Slot(cargo, row * 9 + col, SLOT_X + col * 18, CARGO_Y + row * 18));
                int playerY = rows * 18 + PLAYER_Y_OFFSET;
                for (int row = 0; row < 3; row++)
                        for (int col = 0; col < 9; col++)
                                addSlot(new Slot(inventory, col + row * 9 + 9, SLOT_X + col * 18, playerY + row * 18));
                for (int col = 0; col < 9; col++)
                        addSlot(new Slot(inventory, col, SLOT_X + col * 18, playerY + 58));

                // On the server the values are read live from the tractor: 0 is working, 1 is
                // handbrake, 2 is seed slot, 3 is composter progress and 4 is the slot 8 count.
                // `set` ignores writes. On the client a plain 5-value store receives the synced
                // numbers.
                this.data = entity == null || entity.level().isClientSide ? new SimpleContainerData(5) : new ContainerData() {
                        @Override
                        public int getCount() {
                                return 5;
                        }

                        @Override
                        public int get(int index) {
                                if (entity == null) return 0;
                                return switch (index) {
                                        case 0 -> entity.working() ? 1 : 0;
                                        case 1 -> entity.handbrake() ? 1 : 0;
                                        case 2 -> entity.seedSlot();
                                        case 3 -> entity.composter().progress();
                                        case 4 -> entity.composter().getItem(8).getCount();
                                        default -> 0;
                                };
                        }

                        @Override
                        public void set(int index, int value) {
                        }
                };
                // Registering the data slots is what sends the five values to the client menu.
                addDataSlots(data);
        }

        public int status(int index) {
                return data.get(index);
        }

        @Override
        public boolean clickMenuButton(Player player, int id) {
                // Buttons act only for a server-side player with a valid tractor. Ids outside 0–2
                // are rejected.
                if (vehicle == null || !stillValid(player) || !(player instanceof ServerPlayer serverPlayer)) return false;
                if (id < 0 || id > 2) return false;
                vehicle.action(serverPlayer, id);
                return true;
        }

        @Override
        public boolean stillValid(Player player) {
                return vehicle != null && vehicle.stillValid(player);
        }

        @Override
        public ItemStack quickMoveStack(Player player, int index) {
                // Returns a copy of the moved stack, or an empty stack when nothing moved.
                if (!stillValid(player) || index < 0 || index >= slots.size()) return ItemStack.EMPTY;
                Slot slot = slots.get(index);
                if (!slot.hasItem()) return ItemStack.EMPTY;
                ItemStack source = slot.getItem();
                ItemStack copy = source.copy();
                int vehicleEnd = rows * 9;
                // Cargo stacks go to the player slots filled from the end, so the hotbar is tried
                // first. Player stacks go into the cargo from its first slot. With 3 rows, index 5
                // targets slots 27–62, and index 40 targets slots 0–26.
                boolean moved = index < vehicleEnd
                        ? moveItemStackTo(source, vehicleEnd, slots.size(), true)
                        : moveItemStackTo(source, 0, vehicleEnd, false);
                if (!moved) return ItemStack.EMPTY;
                // A fully moved stack leaves the slot empty. Otherwise the slot is marked changed
                // so the new count syncs.
                if (source.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
                else slot.setChanged();
                return copy;
        }
}

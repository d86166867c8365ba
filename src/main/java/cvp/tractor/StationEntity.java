/*
 * Server-side loading station that moves items between its 9-slot buffer and a parked vehicle in
 * batches of up to 8. A player docks the nearest stationary tractor or trailer they may use. From
 * then on, each 10th server tick performs at most one batch in the current mode, while the vehicle
 * stays within 5 blocks and does not move. The menu's buttons change the mode, on/off state,
 * docking and filter, with a short cooldown. The owner, dock, mode, on/off state and filter are
 * saved with the block. The running transfer counter is not saved.
 */
package cvp.tractor;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.items.ItemHandlerHelper;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

public final class StationEntity extends BlockEntity implements Container, MenuProvider {
	/**
	 * Every change to the buffer marks the block entity dirty so it gets saved.
	 */
	public final ItemStackHandler items = new ItemStackHandler(9) {
		@Override
		protected void onContentsChanged(int slot) {
			setChanged();
		}
	};
	/**
	 * Null until claimed. While null, anyone may use the station.
	 */
	private UUID owner;
	/**
	 * Stored as a UUID and resolved each time through docked(), so it survives unloads and
	 * reloads.
	 */
	private UUID docked;
	/**
	 * Values 0 to 2; see tick for the meaning of each.
	 */
	public int mode;
	public boolean active = true;
	public ItemStack filter = ItemStack.EMPTY;
	/**
	 * Running total of moved items, wrapping at 30000.
	 */
	public int transferred;
	private int ticks;
	/**
	 * Starts at -100 so the first button press is never blocked by the 4-tick cooldown.
	 */
	private long lastButton = -100L;

	public StationEntity(BlockPos position, BlockState state) {
		super(LoadingStation.TYPE.get(), position, state);
	}

	public boolean mayUse(Player player) {
		// Allows access when the station is unowned, when the player is the owner, or when the
		// player has permission level 2.
		return owner == null || owner.equals(player.getUUID()) || player.hasPermissions(2);
	}

	public void claim(Player player) {
		if (owner == null) {
			owner = player.getUUID();
			setChanged();
		}
	}

	public Entity docked() {
		// Null on the client, with no dock, or when the entity is not currently loaded.
		return docked == null || !(level instanceof ServerLevel server) ? null : server.getEntity(docked);
	}

	public boolean dock(Player player) {
		if (!stillValid(player)) return false;
		// Candidates lie within 4 blocks of the block's box. A tractor counts if the player may
		// use it and it is nearly still (speed below 0.005). A trailer counts if the player may
		// use it and it is untowed or its tractor is nearly still. The closest candidate to the
		// block centre wins.
		Entity vehicle = level.getEntities((Entity) null, new AABB(worldPosition).inflate(4), candidate -> candidate instanceof TractorEntity tractor && tractor.mayUse(player) && tractor.speed() < 0.005 || candidate instanceof TrailerEntity trailer && trailer.mayUse(player) && (trailer.tow() == null || trailer.tow().speed() < 0.005)).stream().min(Comparator.comparingDouble(candidate -> candidate.distanceToSqr(centre()))).orElse(null);
		if (vehicle == null) {
			// A failed search also clears any earlier dock.
			docked = null;
			return false;
		}
		docked = vehicle.getUUID();
		setChanged();
		return true;
	}

	private Vec3 centre() {
		return Vec3.atCenterOf(worldPosition);
	}

	public void button(Player player, int id) {
		// Ignores presses from invalid players and presses within 4 game ticks of the last one.
		if (!stillValid(player) || level.getGameTime() - lastButton < 4) return;
		lastButton = level.getGameTime();
		// Id 0 cycles the mode 0→1→2→0, 1 toggles on/off, 2 undocks or docks, and 3 clears the
		// filter. Other ids change nothing but still mark the block dirty.
		if (id == 0) mode = (mode + 1) % 3;
		else if (id == 1) active = !active;
		else if (id == 2) {
			if (docked() != null) docked = null;
			else dock(player);
		} else if (id == 3) filter = ItemStack.EMPTY;
		setChanged();
	}

	public void tick() {
		// Runs on every 10th tick counted while the station is on.
		if (level == null || level.isClientSide || ++ticks % 10 != 0 || !active) return;
		Entity dock = docked();
		// The docked entity must be a Container, be loaded, be within 5 blocks (distance squared
		// 25), and be nearly still.
		if (!(dock instanceof Container partner) || dock.isRemoved() || dock.distanceToSqr(centre()) > 25 || dock instanceof TractorEntity tractor && tractor.speed() > 0.005 || dock instanceof TrailerEntity trailer && trailer.tow() != null && trailer.tow().speed() > 0.005) return;
		// mode 0 unloads the vehicle, mode 1 loads it, mode 2 restocks a tractor's plantables
		if (mode == 0) {
			// A tractor keeps its reserve of plantables. The composter's slot 8 is tried only in a
			// tick where the vehicle gave nothing.
			if (transfer(partner, this, dock instanceof TractorEntity, true)) return;
			if (dock instanceof TractorEntity tractor && tractor.hasComposter()) transfer(tractor.composter(), this, false, true, 8);
		} else if (mode == 1) {
			transfer(this, partner, false, false);
		} else if (dock instanceof TractorEntity tractor) {
			for (int i = 0; i < 9; i++) {
				ItemStack stack = getItem(i);
				if (!TractorFarming.plantable(stack) || !matches(stack)) continue;
				// Tops a tractor up toward 64 of each plantable, at most 8 per tick. For example,
				// 60 held gives min(8, 4) = 4.
				int missing = 64 - VehicleInventory.count(tractor, stack);
				if (missing > 0 && move(this, i, tractor, Math.min(8, missing)) > 0) return;
			}
		}
	}

	private boolean matches(ItemStack stack) {
		// An empty filter matches everything. Otherwise the item and its components must be
		// identical.
		return filter.isEmpty() || ItemStack.isSameItemSameComponents(filter, stack);
	}

	private boolean transfer(Container source, Container target, boolean farmingReserve, boolean respectFilter) {
		// -1 means every slot is scanned.
		return transfer(source, target, farmingReserve, respectFilter, -1);
	}

	/**
	 * Stops at the first slot that moves anything, so each call moves at most 8 items from one
	 * slot. Stacks that fail the filter are skipped.
	 */
	private boolean transfer(Container source, Container target, boolean farmingReserve, boolean respectFilter, int onlySlot) {
		for (int i = 0; i < source.getContainerSize(); i++) {
			if (onlySlot >= 0 && i != onlySlot) continue;
			ItemStack stack = source.getItem(i);
			if (stack.isEmpty() || !matches(stack)) continue;
			int amount = 8;
			// leaves 64 plantables behind in the source
			if (farmingReserve && TractorFarming.plantable(stack)) amount = Math.min(amount, VehicleInventory.count(source, stack) - 64);
			if (amount > 0 && move(source, i, target, amount) > 0) return true;
		}
		return false;
	}

	private int move(Container source, int slot, Container target, int amount) {
		ItemStack current = source.getItem(slot);
		if (current.isEmpty() || amount <= 0) return 0;
		InvWrapper destination = new InvWrapper(target);
		ItemStack attempt = current.copyWithCount(Math.min(amount, current.getCount()));
		// Simulates the insert first so only what the target can hold is removed from the source.
		ItemStack rest = ItemHandlerHelper.insertItemStacked(destination, attempt, true);
		int accepted = attempt.getCount() - rest.getCount();
		if (accepted <= 0) return 0;
		// Anything the real insert still rejects goes back into the same source slot.
		ItemStack overflow = ItemHandlerHelper.insertItemStacked(destination, source.removeItem(slot, accepted), false);
		if (!overflow.isEmpty()) {
			ItemStack back = source.getItem(slot);
			if (back.isEmpty()) source.setItem(slot, overflow);
			else back.grow(overflow.getCount());
		}
		int moved = accepted - overflow.getCount();
		// For example, 29995 + 8 wraps to 3.
		transferred = (transferred + moved) % 30000;
		source.setChanged();
		target.setChanged();
		setChanged();
		return moved;
	}

	@Override
	protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.saveAdditional(tag, registries);
		tag.put("Buffer", items.serializeNBT(registries));
		if (owner != null) tag.putUUID("Owner", owner);
		if (docked != null) tag.putUUID("Docked", docked);
		tag.putInt("Mode", mode);
		tag.putBoolean("Active", active);
		if (!filter.isEmpty()) tag.put("Filter", filter.save(registries));
	}

	@Override
	protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
		super.loadAdditional(tag, registries);
		items.deserializeNBT(registries, tag.getCompound("Buffer"));
		owner = tag.hasUUID("Owner") ? tag.getUUID("Owner") : null;
		docked = tag.hasUUID("Docked") ? tag.getUUID("Docked") : null;
		// floorMod maps saved values outside 0..2 back into range. For example, -1 becomes 2.
		mode = Math.floorMod(tag.getInt("Mode"), 3);
		// A missing key loads as on, which matches the field's default.
		active = !tag.contains("Active") || tag.getBoolean("Active");
		filter = tag.contains("Filter") ? ItemStack.parseOptional(registries, tag.getCompound("Filter")) : ItemStack.EMPTY;
	}

	@Override
	public int getContainerSize() {
		return 9;
	}

	@Override
	public boolean isEmpty() {
		for (int i = 0; i < 9; i++) if (!getItem(i).isEmpty()) return false;
		return true;
	}

	@Override
	public ItemStack getItem(int i) {
		return items.getStackInSlot(i);
	}

	@Override
	public ItemStack removeItem(int i, int amount) {
		// A negative amount is clamped to 0, so it extracts nothing.
		return items.extractItem(i, Math.max(0, amount), false);
	}

	@Override
	public ItemStack removeItemNoUpdate(int i) {
		return items.extractItem(i, Integer.MAX_VALUE, false);
	}

	@Override
	public void setItem(int i, ItemStack stack) {
		// Oversized stacks are cut down to the item's max stack size.
		items.setStackInSlot(i, stack.copyWithCount(Math.min(stack.getCount(), stack.getMaxStackSize())));
	}

	@Override
	public void clearContent() {
		for (int i = 0; i < 9; i++) items.setStackInSlot(i, ItemStack.EMPTY);
	}

	public boolean stillValid(Player player) {
		// Requires this entity to still be at its position, the player to have access, and the
		// player to be within 8 blocks (distance squared 64).
		return level != null && level.getBlockEntity(worldPosition) == this && mayUse(player) && player.distanceToSqr(centre()) <= 64;
	}

	@Override
	public Component getDisplayName() {
		return Component.translatable("block.cvp_integration.loading_station");
	}

	@Override
	public AbstractContainerMenu createMenu(int id, Inventory inventory, Player player) {
		return new StationMenu(id, inventory, this);
	}
}

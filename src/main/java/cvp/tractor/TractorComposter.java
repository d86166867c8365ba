/*
 * Runs a nine-slot composter attached to a tractor: slots 0 to 7 hold seeds and slot 8 collects
 * bone meal. Each server tick either turns a full level of 7 into one bone meal, or first pulls
 * seeds beyond 64 of a kind from the tractor's inventory and then composts one seed. The level is
 * kept apart from the items, so save and load cover items only and restoreProgress sets the level.
 */
package cvp.tractor;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class TractorComposter extends SimpleContainer {
    private final TractorEntity owner;
    private int level;

    public TractorComposter(TractorEntity owner) {
        super(9);
        this.owner = owner;
    }

    public int progress() {
        return level;
    }

    public void restoreProgress(int progress) {
        // Clamps into 0 to 7, so 9 becomes 7 and -2 becomes 0.
        level = Math.max(0, Math.min(7, progress));
    }

    public CompoundTag save(HolderLookup.Provider lookup) {
        CompoundTag tag = new CompoundTag();
        NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
        // Copies are saved so the tag's list shares no stacks with the live slots.
        for (int slot = 0; slot < 9; slot++) items.set(slot, getItem(slot).copy());
        ContainerHelper.saveAllItems(tag, items, lookup);
        return tag;
    }

    public void load(CompoundTag tag, HolderLookup.Provider lookup) {
        NonNullList<ItemStack> items = NonNullList.withSize(9, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, lookup);
        for (int slot = 0; slot < 9; slot++) setItem(slot, items.get(slot));
    }

    public boolean canPlaceItem(int slot, ItemStack stack) {
        // Slot 8 is output only and takes no inserted items.
        return slot < 8 && TractorFarming.seed(stack);
    }

    public boolean stillValid(Player player) {
        return owner.hasComposter() && owner.stillValid(player);
    }

    private void collectSurplus() {
        for (int from = 0; from < owner.getContainerSize(); from++) {
            ItemStack source = owner.getItem(from);
            if (source.isEmpty() || !TractorFarming.seed(source)) continue;
            int total = 0;
            // The total covers every owner slot holding that item, the source included; stacks of
            // 40 and 50 give 90, a surplus of 26.
            for (int scan = 0; scan < owner.getContainerSize(); scan++) {
                if (ItemStack.isSameItemSameComponents(source, owner.getItem(scan))) total += owner.getItem(scan).getCount();
            }
            int surplus = total - 64;
            if (surplus <= 0) continue;
            for (int to = 0; to < 8 && surplus > 0 && !source.isEmpty(); to++) {
                ItemStack target = getItem(to);
                if (!target.isEmpty() && !ItemStack.isSameItemSameComponents(source, target)) continue;
                // With a surplus of 26, a source of 40 and a target holding 50 of 64, the move is
                // min(26, 40, 14) = 14.
                int move = Math.min(Math.min(surplus, source.getCount()), source.getMaxStackSize() - target.getCount());
                if (move > 0) {
                    if (target.isEmpty()) setItem(to, source.copyWithCount(move));
                    else target.grow(move);
                    source.shrink(move);
                    surplus -= move;
                }
            }
        }
    }

    public void tick() {
        if (owner.level().isClientSide || !owner.hasComposter()) return;
        ItemStack meal = getItem(8);
        if (level == 7) {
            // A full level waits while slot 8 holds something other than bone meal or a full
            // stack, keeping level at 7.
            if (!meal.isEmpty() && (!meal.is(Items.BONE_MEAL) || meal.getCount() >= meal.getMaxStackSize())) return;
            if (meal.isEmpty()) setItem(8, new ItemStack(Items.BONE_MEAL));
            else meal.grow(1);
            level = 0;
            return;
        }
        collectSurplus();
        for (int slot = 0; slot < 8; slot++) {
            ItemStack seed = getItem(slot);
            if (seed.isEmpty() || !TractorFarming.seed(seed)) continue;
            float chance = TractorFarming.compostChance(seed);
            seed.shrink(1);
            // The first seed always lifts the level from 0 to 1; later ones succeed only by
            // chance, and only one seed is used per tick.
            if (level == 0 || owner.level().random.nextFloat() < chance) level++;
            return;
        }
    }
}

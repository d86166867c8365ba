/*
 * Decides what the tractor can sow and how its harvester handles ripe plants. harvest walks the
 * vehicle's harvester positions up to four blocks high: empty or water cells are sown through
 * planting and place, wild rice goes to harvestWildRice, and other blocks get a Plan from plan
 * giving the replanted state, the replant seed and the drops. Each world change is paired with
 * NeoForge break and place events, and a canceled place event restores the saved snapshot. Drops
 * are handed to the vehicle only after fitsDrops accepts them. planting and place are also used by
 * the rear planting tool in TractorFieldwork.
 */
package cvp.tractor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.MushroomBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.registries.datamaps.builtin.Compostable;
import net.neoforged.neoforge.registries.datamaps.builtin.NeoForgeDataMaps;

import vectorwing.farmersdelight.common.block.BuddingTomatoBlock;
import vectorwing.farmersdelight.common.block.MushroomColonyBlock;
import vectorwing.farmersdelight.common.block.RiceBlock;
import vectorwing.farmersdelight.common.block.RicePaniclesBlock;
import vectorwing.farmersdelight.common.block.TomatoBlock;
import vectorwing.farmersdelight.common.block.WildCropBlock;
import vectorwing.farmersdelight.common.block.WildRiceBlock;
import vectorwing.farmersdelight.common.registry.ModItems;

/** Planting and crop harvesting for the tractor. */
public final class TractorFarming {
    /**
     * True only for block items whose block is an instance of one of the seven listed crop, rice,
     * mushroom or wild plant classes; planting relies on this before it casts the item to
     * BlockItem.
     */
    public static boolean plantable(ItemStack stack) {
        return stack.getItem() instanceof BlockItem item && (item.getBlock() instanceof CropBlock
                || item.getBlock() instanceof BuddingTomatoBlock || item.getBlock() instanceof RiceBlock
                || item.getBlock() instanceof MushroomColonyBlock || item.getBlock() instanceof MushroomBlock
                || item.getBlock() instanceof WildCropBlock || item.getBlock() instanceof WildRiceBlock);
    }

    /**
     * Both conditions must hold, so an item tagged c:seeds but absent from the compostables data
     * map is not a seed.
     */
    public static boolean seed(ItemStack stack) {
        return stack.is(TagKey.create(Registries.ITEM, ResourceLocation.parse("c:seeds")))
                && compostChance(stack) > 0F;
    }

    public static float compostChance(ItemStack stack) {
        // Items missing from the compostables data map yield 0, so callers can compare against
        // zero without a null check.
        Compostable data = stack.getItemHolder().getData(NeoForgeDataMaps.COMPOSTABLES);
        return data == null ? 0F : data.chance();
    }

    /** Returns the state the item would be planted as at the position, or null if it can't be planted there. */
    static BlockState planting(ItemStack stack, ServerLevel level, BlockPos pos) {
        if (!plantable(stack)) return null;
        // The state at the planting cell itself. It must be air, or water for rice.
        BlockState cell = level.getBlockState(pos);
        Block crop = ((BlockItem) stack.getItem()).getBlock();
        if (crop instanceof RiceBlock) {
            // Rice only goes into a water source block; flowing water is refused.
            if (!cell.is(Blocks.WATER) || !level.getFluidState(pos).isSource()) return null;
        } else if (crop instanceof WildRiceBlock) {
            // Wild rice needs air or water here plus an empty cell above for its upper half, which
            // place fills in.
            if ((!cell.isAir() && !cell.is(Blocks.WATER)) || !level.getBlockState(pos.above()).isAir()) return null;
        } else if (!cell.isAir()) return null;
        BlockState state = crop.defaultBlockState();
        if (crop instanceof WildRiceBlock) {
            // The lower half is waterlogged only in a source block, matching harvestWildRice,
            // which puts water back only when this flag is set.
            state = state.setValue(WildRiceBlock.WATERLOGGED, level.getFluidState(pos).isSource())
                    .setValue(DoublePlantBlock.HALF, DoubleBlockHalf.LOWER);
        }
        // A cell that passes the checks above can still be refused by the block's own survival
        // rule, giving null.
        return state.canSurvive(level, pos) ? state : null;
    }

    /**
     * next is the state written back after harvesting, seed is the item used up to replant, loot
     * is the drop list, and persistent means the plant stays with only its age reset, so no seed
     * is needed and seed is EMPTY.
     */
    private record Plan(BlockState next, ItemStack seed, List<ItemStack> loot, boolean persistent) {}

    /**
     * Returns null for anything unripe or of an unhandled kind, and harvest then skips the cell.
     */
    private static Plan plan(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player) {
        if (state.getBlock() instanceof CropBlock crop) {
            if (!crop.isMaxAge(state)) return null;
            if (crop instanceof TomatoBlock) {
                List<ItemStack> loot = new ArrayList<>();
                // Tomato loot is built here instead of through getDrops: 1 or 2 tomatoes plus a
                // rotten tomato with 5% chance, and the vine stays with VINE_AGE back at 0.
                loot.add(new ItemStack(ModItems.TOMATO.get(), 1 + level.random.nextInt(2)));
                if (level.random.nextFloat() < 0.05F) loot.add(new ItemStack(ModItems.ROTTEN_TOMATO.get()));
                return new Plan(state.setValue(TomatoBlock.VINE_AGE, 0), ItemStack.EMPTY, loot, true);
            }
            List<ItemStack> loot = Block.getDrops(state, level, pos, level.getBlockEntity(pos), player, ItemStack.EMPTY);
            // Rice panicles stay in place with RICE_AGE reset; other crops fall back to age 0 and
            // need their clone item as the replant seed.
            if (crop instanceof RicePaniclesBlock) return new Plan(state.setValue(RicePaniclesBlock.RICE_AGE, 0), ItemStack.EMPTY, loot, true);
            return new Plan(crop.getStateForAge(0), crop.getCloneItemStack(level, pos, state), loot, false);
        }
        if (state.getBlock() instanceof MushroomColonyBlock colony) {
            if (state.getValue(colony.getAgeProperty()) < colony.getMaxAge()) return null;
            List<ItemStack> loot = Block.getDrops(state, level, pos, null, player, ItemStack.EMPTY);
            ItemStack seed = colony.getCloneItemStack(level, pos, state);
            // Up to two items matching the colony's own item are removed from the drops, so the
            // colony left standing costs them: drop stacks of 1 and 4 become 0 and 3, since keep
            // falls from 2 to 1 to 0.
            int keep = 2;
            for (ItemStack stack : loot) {
                if (ItemStack.isSameItemSameComponents(stack, seed)) {
                    int count = Math.min(keep, stack.getCount());
                    stack.shrink(count);
                    keep -= count;
                }
            }
            return new Plan(state.setValue(colony.getAgeProperty(), 0), ItemStack.EMPTY, loot, true);
        }
        // next is the unchanged state, so when a seed is found harvest skips setBlock
        // (next.equals(state)) and only posts the place event; without a seed the cell becomes
        // air.
        if (state.getBlock() instanceof WildCropBlock) return new Plan(state, state.getBlock().getCloneItemStack(level, pos, state),
                Block.getDrops(state, level, pos, null, player, ItemStack.EMPTY), false);
        return null;
    }

    /**
     * Writes the planted state and posts a place event against the block below, undoing the write
     * on cancel; returns whether the plant stayed.
     */
    static boolean place(ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player) {
        if (!(state.getBlock() instanceof WildRiceBlock)) {
            BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, pos);
            // If the level refuses the write, no event is posted and nothing is consumed by the
            // caller.
            if (!level.setBlock(pos, state, Block.UPDATE_ALL)) return false;
            BlockEvent.EntityPlaceEvent event = new BlockEvent.EntityPlaceEvent(snapshot, level.getBlockState(pos.below()), player);
            if (NeoForge.EVENT_BUS.post(event).isCanceled()) { snapshot.restore(Block.UPDATE_ALL); return false; }
            return true;
        }
        BlockPos top = pos.above();
        if (!level.mayInteract(player, top) || !level.getBlockState(top).isAir()) return false;
        BlockSnapshot bottom = BlockSnapshot.create(level.dimension(), level, pos);
        BlockSnapshot upper = BlockSnapshot.create(level.dimension(), level, top);
        // Both halves are written with UPDATE_CLIENTS only, so neighbours are not notified until
        // both events are decided; the blockUpdated calls then notify them whether the plant
        // stayed or was restored.
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        level.setBlock(top, state.setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER)
                .setValue(WildRiceBlock.WATERLOGGED, false), Block.UPDATE_CLIENTS);
        // The non-short-circuit | posts both events even when the first is canceled; the upper
        // half's event names the lower half as the block it rests on.
        boolean canceled = NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(bottom, level.getBlockState(pos.below()), player)).isCanceled()
                | NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(upper, level.getBlockState(pos), player)).isCanceled();
        if (canceled) { bottom.restore(Block.UPDATE_CLIENTS); upper.restore(Block.UPDATE_CLIENTS); }
        level.blockUpdated(pos, state.getBlock());
        level.blockUpdated(top, state.getBlock());
        return !canceled;
    }

    private static void harvestWildRice(TractorEntity vehicle, ServerLevel level, BlockPos pos, BlockState state, ServerPlayer player) {
        // The upper half is also reached by harvest's raised loop and stops here, so each plant is
        // handled once from below.
        if (state.getValue(DoublePlantBlock.HALF) != DoubleBlockHalf.LOWER) return;
        BlockPos topPos = pos.above();
        BlockState top = level.getBlockState(topPos);
        if (!top.is(state.getBlock()) || !level.mayInteract(player, topPos)) return;
        // Both break events must pass before any drop is computed or block changed.
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, topPos, top, player)).isCanceled()) return;

        List<ItemStack> loot = new ArrayList<>(Block.getDrops(state, level, pos, null, player, ItemStack.EMPTY));
        loot.addAll(Block.getDrops(top, level, topPos, null, player, ItemStack.EMPTY));
        // Nothing happens if the tractor can't hold the combined drops of both halves.
        if (!vehicle.fitsDrops(loot)) return;
        // With a matching seed in the tractor the plant stays and one seed is used; otherwise it is removed.
        ItemStack clone = state.getBlock().getCloneItemStack(level, pos, state);
        int seedSlot = -1;
        for (int slot = 0; slot < vehicle.getContainerSize(); slot++) {
            if (!vehicle.getItem(slot).isEmpty() && ItemStack.isSameItemSameComponents(clone, vehicle.getItem(slot))) { seedSlot = slot; break; }
        }
        if (seedSlot >= 0) {
            BlockSnapshot bottom = BlockSnapshot.create(level.dimension(), level, pos);
            BlockSnapshot upper = BlockSnapshot.create(level.dimension(), level, topPos);
            // The plant is left untouched; the place events only decide whether it may stay, and a
            // seed is used only when neither is canceled.
            if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(bottom, level.getBlockState(pos.below()), player)).isCanceled()
                    || NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(upper, state, player)).isCanceled()) return;
            vehicle.getItem(seedSlot).shrink(1);
        } else {
            // Without a seed, the lower cell goes back to water if it was waterlogged, else air,
            // and the top to air, with neighbour updates sent after both writes.
            level.setBlock(pos, state.getValue(WildRiceBlock.WATERLOGGED) ? Blocks.WATER.defaultBlockState() : Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            level.setBlock(topPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
            level.blockUpdated(pos, state.getBlock()); level.blockUpdated(topPos, state.getBlock());
        }
        // Every drop is stored in full; none is held back as seed.
        for (ItemStack stack : loot) if (!stack.isEmpty()) vehicle.storeOrDrop(stack);
    }

    /** Returns true when a crop was harvested and removed because no seed was available to replant it. */
    public static boolean harvest(TractorEntity vehicle, ServerPlayer player) {
        // Returns false at once on a client level or when the player may not build.
        if (!(vehicle.level() instanceof ServerLevel level) || !player.mayBuild()) return false;
        boolean harvested = false;
        for (BlockPos base : vehicle.harvesterPositions()) {
            for (int raised = 0; raised < 4; raised++) {
                BlockPos pos = base.above(raised);
                if (!level.hasChunkAt(pos) || !level.mayInteract(player, pos) || !level.mayInteract(player, pos.below())) continue;
                BlockState state = level.getBlockState(pos);
                // Empty or water cells are sown from the first inventory stack that planting
                // accepts; the break allows one attempt per cell, and the stack shrinks only when
                // place succeeds.
                if (state.isAir() || state.is(Blocks.WATER)) {
                    for (int slot = 0; slot < vehicle.getContainerSize(); slot++) {
                        ItemStack stack = vehicle.getItem(slot);
                        if (stack.isEmpty()) continue;
                        BlockState planted = planting(stack, level, pos);
                        if (planted != null) { if (place(level, pos, planted, player)) stack.shrink(1); break; }
                    }
                    continue;
                }
                if (state.getBlock() instanceof WildRiceBlock) { harvestWildRice(vehicle, level, pos, state, player); continue; }
                Plan plan = plan(level, pos, state, player);
                if (plan == null) continue;
                // The break event is posted before any seed is looked up or block changed.
                if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) continue;

                // The replanting seed comes from the drops first, then from the tractor's inventory.
                int seedIndex = -1;
                int slot = -1;
                // Persistent plans skip the search, since they need no seed. Example: wheat
                // dropping wheat x1 and seeds x2 finds seedIndex 1.
                if (!plan.persistent) {
                    for (int index = 0; index < plan.loot.size(); index++) {
                        if (ItemStack.isSameItemSameComponents(plan.loot.get(index), plan.seed) && !plan.loot.get(index).isEmpty()) { seedIndex = index; break; }
                    }
                    if (seedIndex < 0) for (int index = 0; index < vehicle.getContainerSize(); index++) {
                        if (!vehicle.getItem(index).isEmpty() && ItemStack.isSameItemSameComponents(vehicle.getItem(index), plan.seed)) { slot = index; break; }
                    }
                }
                // drops is what will actually be stored: copies of the loot minus the replant
                // seed, so fitsDrops checks the real amount while the loot itself is shrunk only
                // after placement stands; in the wheat example drops hold wheat x1 and seeds x1.
                List<ItemStack> drops = new ArrayList<>();
                for (ItemStack stack : plan.loot) drops.add(stack.copy());
                if (seedIndex >= 0) drops.get(seedIndex).shrink(1);
                if (!vehicle.fitsDrops(drops)) continue;

                // Without a seed from drops or inventory a non-persistent plant is cleared to air.
                boolean replant = plan.persistent() || seedIndex >= 0 || slot >= 0;
                BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, pos);
                BlockState next = replant ? plan.next : Blocks.AIR.defaultBlockState();
                // When the write fails, no seed is used and no drops are stored.
                if (next.equals(state) || level.setBlock(pos, next, Block.UPDATE_ALL)) {
                    // A canceled place event restores the snapshot and skips both using the seed
                    // and storing drops.
                    if (replant && NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, level.getBlockState(pos.below()), player)).isCanceled()) {
                        snapshot.restore(Block.UPDATE_ALL);
                        continue;
                    }
                    if (!plan.persistent() && replant) {
                        if (seedIndex >= 0) plan.loot.get(seedIndex).shrink(1);
                        else vehicle.getItem(slot).shrink(1);
                    }
                    // Set when at least one plant was cleared without replanting, which is what
                    // the caller receives.
                    if (!replant) harvested = true;
                    for (ItemStack stack : plan.loot) if (!stack.isEmpty()) vehicle.storeOrDrop(stack);
                }
            }
        }
        return harvested;
    }

    private TractorFarming() {}
}

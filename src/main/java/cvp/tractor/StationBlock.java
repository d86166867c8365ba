/*
 * Loading-station block that creates a StationEntity and ticks it only on the server. Placing it
 * or opening it claims ownership for that player if no one owns it yet. Opening it checks
 * StationEntity.mayUse, then opens the menu on the server with the block position in the packet.
 * Breaking the block, or replacing it with a different block, drops the buffered items.
 */
package cvp.tractor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class StationBlock extends Block implements EntityBlock {
	public StationBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	public BlockEntity newBlockEntity(BlockPos position, BlockState state) {
		return new StationEntity(position, state);
	}

	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
		// Client levels and foreign block-entity types get no ticker. The cast is safe because the
		// type was just compared.
		return level.isClientSide || type != LoadingStation.TYPE.get() ? null : (l, p, s, station) -> ((StationEntity) station).tick();
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos position, Player player, BlockHitResult hit) {
		if (!(level.getBlockEntity(position) instanceof StationEntity station)) return InteractionResult.PASS;
		// Non-owners without permission level 2 are refused on both sides.
		if (!station.mayUse(player)) return InteractionResult.FAIL;
		if (player instanceof ServerPlayer server) {
			station.claim(player);
			// The position written here is read back by LoadingStation.MENU's factory on the
			// client.
			server.openMenu(station, buffer -> buffer.writeBlockPos(position));
		}
		return InteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	public void setPlacedBy(Level level, BlockPos position, BlockState state, LivingEntity placer, ItemStack stack) {
		super.setPlacedBy(level, position, state, placer, stack);
		if (!level.isClientSide && placer instanceof Player player && level.getBlockEntity(position) instanceof StationEntity station) station.claim(player);
	}

	@Override
	public void onRemove(BlockState state, Level level, BlockPos position, BlockState replacement, boolean moving) {
		// Contents drop only when the block itself changes. A state change on the same block keeps
		// the entity's items.
		if (!state.is(replacement.getBlock()) && level.getBlockEntity(position) instanceof StationEntity station) Containers.dropContents(level, position, station);
		super.onRemove(state, level, position, replacement, moving);
	}
}

/*
 * Runs the rear tool once over a row of cells behind the tractor: tool 1 turns dirt or grass under
 * an empty cell into farmland, and tool 2 plants the item from the tractor's seed slot through
 * TractorFarming.planting and place. It acts only on a server level for a player who may build and
 * may use the vehicle, and skips unloaded or non-interactable cells.
 */
package cvp.tractor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.BlockSnapshot;
import net.neoforged.neoforge.event.level.BlockEvent;

/** Prepares soil and plants from a rear tool. */
public final class TractorFieldwork {
    public static void work(TractorEntity vehicle, ServerPlayer player) {
        if (!(vehicle.level() instanceof ServerLevel level) || !player.mayBuild() || !vehicle.mayUse(player)) return;
        double yaw = Math.toRadians(vehicle.getYRot());
        // Integer division gives workWidth/2 cells on each side of the centre: a width of 3 covers
        // offsets -1..1, a width of 4 covers -2..2, five cells.
        for (int offset = -vehicle.spec.workWidth / 2; offset <= vehicle.spec.workWidth / 2; offset++) {
            // Each cell lies spec.scale blocks opposite the facing direction, shifted sideways by
            // offset; at yaw 0 (sin 0, cos 1) that is x + offset, z - scale.
            BlockPos pos = BlockPos.containing(
                    vehicle.getX() + Math.sin(yaw) * vehicle.spec.scale + Math.cos(yaw) * offset,
                    vehicle.getY(),
                    vehicle.getZ() - Math.cos(yaw) * vehicle.spec.scale + Math.sin(yaw) * offset);
            if (!level.hasChunkAt(pos) || !level.mayInteract(player, pos) || !level.mayInteract(player, pos.below())) continue;

            if (vehicle.rearTool() == 1) {
                BlockPos below = pos.below();
                BlockState ground = level.getBlockState(below);
                if (level.isEmptyBlock(pos) && (ground.is(Blocks.DIRT) || ground.is(Blocks.GRASS_BLOCK))) {
                    // The ground block gets a break event before conversion and a place event
                    // after it; a canceled place event restores the original block.
                    if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, below, ground, player)).isCanceled()) continue;
                    BlockSnapshot snapshot = BlockSnapshot.create(level.dimension(), level, below);
                    level.setBlock(below, Blocks.FARMLAND.defaultBlockState(), Block.UPDATE_ALL);
                    if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, ground, player)).isCanceled()) {
                        snapshot.restore(Block.UPDATE_ALL);
                    }
                }
            } else if (vehicle.rearTool() == 2) {
                ItemStack seed = vehicle.getItem(vehicle.seedSlot());
                BlockState planted = TractorFarming.planting(seed, level, pos);
                // The seed stack shrinks only when place reports the plant stayed.
                if (planted != null && TractorFarming.place(level, pos, planted, player)) seed.shrink(1);
            }
        }
    }

    private TractorFieldwork() {}
}

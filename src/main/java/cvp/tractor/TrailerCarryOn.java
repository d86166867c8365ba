/*
 * Lets a player carrying an entity with CarryOn put it onto the animal trailer by clicking the
 * trailer. Both interaction events run at highest priority and are cancelled with SUCCESS whenever
 * the player carries something, so the click goes no further. Only a server-side main-hand click
 * calls tryLoad, which clears the carry data only after the respawned mob is seated.
 */
package cvp.tractor;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

import tschipp.carryon.common.carry.CarryOnData;
import tschipp.carryon.common.carry.CarryOnDataManager;

import xaero.pac.common.server.api.OpenPACServerAPI;

@EventBusSubscriber(modid = "cvp_integration")
public final class TrailerCarryOn {
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void interact(PlayerInteractEvent.EntityInteract event) {
        if (handle(event, event.getTarget())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void interactAt(PlayerInteractEvent.EntityInteractSpecific event) {
        if (handle(event, event.getTarget())) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    // Any interaction with a trailer while carrying something is consumed; only the server main hand tries loading
    private static boolean handle(PlayerInteractEvent event, Entity entity) {
        if (!(entity instanceof TrailerEntity trailer) || !ModList.get().isLoaded("carryon")) {
            return false;
        }
        if (!CarryOnDataManager.getCarryData(event.getEntity()).isCarrying()) {
            return false;
        }
        // Off-hand and client-side calls still report handled, so the click is consumed on both
        // sides while loading runs once.
        if (event.getHand() != InteractionHand.MAIN_HAND || !(event.getEntity() instanceof ServerPlayer player)) {
            return true;
        }
        if (!tryLoad(player, trailer)) {
            player.displayClientMessage(Component.translatable("message.cvp.trailer.carry_failed"), true);
        }
        return true;
    }

    public static boolean tryLoad(ServerPlayer player, TrailerEntity trailer) {
        // The distance limit is 6 blocks (36 squared), and a trailer already carrying two mobs is
        // full. Because && binds tighter than ||, the claims query runs only when Open Parties and
        // Claims is loaded, and a true result from it refuses the load.
        if (!ModList.get().isLoaded("carryon") || player.isSpectator() || !player.mayBuild()
                || !trailer.mayUse(player) || player.distanceToSqr(trailer) > 36.0
                || !trailer.ramp() || !trailer.stationary() || trailer.kind() != 2
                || trailer.mobPassengers() >= 2
                || !player.serverLevel().mayInteract(player, trailer.blockPosition())
                || ModList.get().isLoaded("openpartiesandclaims")
                && OpenPACServerAPI.get(player.server).getChunkProtection().onEntityInteraction(
                player, player, trailer, null, InteractionHand.MAIN_HAND, false, false, true
        )) {
            return false;
        }
        CarryOnData data = CarryOnDataManager.getCarryData(player);
        // A carry stamped with the current tick count is refused, as is one with an active script
        // or no saved content.
        if (!data.isCarrying(CarryOnData.CarryType.ENTITY) || data.getTick() == player.tickCount
                || data.getActiveScript().isPresent() || data.getContentNbt() == null) {
            return false;
        }
        // The mob is rebuilt from a copy of the saved tag, and a UUID that already exists in the
        // level is refused so the mob can't exist twice.
        Entity carried = EntityType.create(data.getContentNbt().copy(), player.serverLevel()).orElse(null);
        if (carried == null || !trailer.canLoadMob(carried) || player.serverLevel().getEntity(carried.getUUID()) != null) {
            return false;
        }
        // With a deck of .53, the mob's feet end up .595 above the trailer's origin.
        carried.moveTo(trailer.getX(), trailer.getY() + trailer.dimensions().deck() + .065,
                trailer.getZ(), trailer.getYRot(), 0);
        if (!player.serverLevel().addFreshEntity(carried)) {
            return false;
        }
        // If seating fails, the new entity is discarded, since the carry data still holds the mob.
        if (!trailer.canLoadMob(carried) || !carried.startRiding(trailer, true)) {
            carried.discard();
            return false;
        }
        data.clear();
        CarryOnDataManager.setCarryData(player, data);
        player.removeEffect(MobEffects.MOVEMENT_SLOWDOWN);
        player.swing(InteractionHand.MAIN_HAND, true);
        return true;
    }

    private TrailerCarryOn() {
    }
}

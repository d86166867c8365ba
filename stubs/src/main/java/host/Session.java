// Host stand-in: a client with its integrated server, driven as the game would (not an outside type).
package host;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * One player in a server level, and the client that player plays on: its own client level, where
 * the server's entities are mirrored after each server tick as the game's entity tracker would.
 * Each call is a place where the game itself would call the mod.
 */
public final class Session {
    public final Loader.Loaded loaded;
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server, Level.OVERWORLD);
    public final ServerPlayer player = new ServerPlayer(server, level);
    public final Minecraft client = Minecraft.getInstance();
    /** Server entity id to its client copy. */
    private final Map<Integer, Entity> mirrored = new HashMap<>();

    public Session() {
        loaded = Loader.load(MixinAgent.isClient() ? Dist.CLIENT : Dist.DEDICATED_SERVER);
        level.addFreshEntity(player);
        Loader.serverPlayer = player;
        client.setScreen(null);
        client.level = new ClientLevel();
        LocalPlayer local = new LocalPlayer(client.level);
        local.setId(player.getId());
        local.setUUID(player.getUUID());
        client.level.addFreshEntity(local);
        client.player = local;
        client.gameMode = new MultiPlayerGameMode(player);
        player.client = local;
        mirrored.put(player.getId(), local);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    /**
     * Lays the block as the ground (y -1) in the square of the radius around the origin, on the
     * server and, as chunk sync would, on the client.
     */
    public void ground(Block block, int radius) {
        for (int x = -radius; x <= radius; x++)
            for (int z = -radius; z <= radius; z++) {
                level.setBlock(new BlockPos(x, -1, z), block.defaultBlockState(), 3);
                client.level.setBlock(new BlockPos(x, -1, z), block.defaultBlockState(), 3);
            }
    }

    /** Puts the named item in the player's selected hotbar slot. */
    public ItemStack give(String id, int count) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** A right click on a block face: the block's own use first (not while sneaking), then the item's. */
    public InteractionResult useItemOn(BlockPos pos, Direction face) {
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        BlockState state = level.getBlockState(pos);
        if (!player.isSecondaryUseActive()) {
            InteractionResult used = state.useWithoutItem(level, player, hit);
            if (used != InteractionResult.PASS) return used;
        }
        ItemStack stack = player.getMainHandItem();
        return stack.getItem().useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, pos, face));
    }

    /** A right click on an entity, on the server: the EntityInteract event first, then the entity's own. */
    public InteractionResult interact(Entity entity) {
        var event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, entity));
        if (event.isCanceled()) return event.getCancellationResult();
        return entity.interact(player, InteractionHand.MAIN_HAND);
    }

    /** Holds or releases a key, as the keyboard would. */
    public void hold(KeyMapping key, boolean down) {
        KeyMapping.set(key.getKey(), down);
    }

    /** Presses and releases a key once. */
    public void press(KeyMapping key) {
        KeyMapping.click(key.getKey());
    }

    /** Game ticks: the client's (its level, then its tick events), then the server's, then the sync. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            client.level.tick();
            client.tick();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            level.tick();
            sync();
        }
    }

    /** Mirrors every server entity into the client level (new ones, positions, data, riding, removal) and the open menu's slots and data. */
    private void sync() {
        for (Entity entity : level.getAllEntities()) {
            Entity copy = mirrored.get(entity.getId());
            if (copy == null) {
                copy = entity instanceof Player ? new RemotePlayer(client.level) : entity.getType().create(client.level);
                if (copy == null) continue;
                copy.setId(entity.getId());
                copy.setUUID(entity.getUUID());
                copy.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
                client.level.addFreshEntity(copy);
                mirrored.put(entity.getId(), copy);
            } else if (copy != client.player || !copy.isPassenger()) {
                copy.lerpTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot(), 3);
            }
            copy.setDeltaMovement(entity.getDeltaMovement());
            copy.getEntityData().copyFrom(entity.getEntityData());
        }
        for (Entity entity : level.getAllEntities()) {
            Entity copy = mirrored.get(entity.getId());
            Entity vehicle = entity.getVehicle() == null ? null : mirrored.get(entity.getVehicle().getId());
            if (copy != null && copy.getVehicle() != vehicle) {
                if (vehicle == null) copy.stopRiding();
                else copy.startRiding(vehicle, true);
            }
        }
        // The open menu's slots and synced ints, as the server's broadcastChanges sends them.
        var menu = player.containerMenu;
        var shown = client.player.containerMenu;
        if (menu != null && shown != null && shown != menu && shown.containerId == menu.containerId) {
            for (int i = 0; i < Math.min(menu.slots.size(), shown.slots.size()); i++)
                shown.slots.get(i).set(menu.slots.get(i).getItem().copy());
            // Each synced int travels as a 16-bit short, as in the game's container data packet.
            for (int i = 0; i < menu.dataCount(); i++) shown.setData(i, (short) menu.getData(i));
        }
        mirrored.values().removeIf(copy -> {
            if (level.getEntity(copy.getId()) != null) return false;
            copy.discard();
            return true;
        });
    }

    /** The client copy of a server entity, or null before the next sync. */
    public Entity onClient(Entity entity) {
        return mirrored.get(entity.getId());
    }
}

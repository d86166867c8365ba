/*
 * Drives the loading station and its menu the way a player would. open places the station from its
 * item on the block below the origin, then uses its north face with an empty hand. It keeps the
 * session, block entity and menu in fields that both cases read, so open must run first. press
 * sends a menu button through the client and waits four ticks for the server to act. One case
 * docks a tractor and follows the buttons, the ghost filter and the timed transfers; the other
 * covers shift-clicks, the filter slot, the item capability, a save round trip and the drops on
 * break.
 */
package cvp.tractor;

import static org.junit.jupiter.api.Assertions.*;

import host.Session;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;
import org.junit.jupiter.api.Test;

/** Job 34: the loading station, its menu, buttons, filter and transfers. */
class StationTest {
    /**
     * A crop block item built here, used as the restocked item that the transfers keep at 64
     * aboard.
     */
    static final Item SEED = new BlockItem(new CropBlock(BlockBehaviour.Properties.of().noCollission()), new Item.Properties());
    static final BlockPos POS = new BlockPos(0, 0, 0);

    Session s;
    StationEntity station;
    StationMenu menu;

    void open() {
        s = TrailerTest.session();
        s.give("cvp_integration:loading_station", 1);
        // Standing north of the station, at negative z, puts the player in front of the north face
        // that the second use clicks.
        s.player.setPos(0.5, 0, -2.5);
        // Clicking the top of the block below places the station at POS.
        s.useItemOn(POS.below(), Direction.UP);
        station = (StationEntity) s.level.getBlockEntity(POS);
        // An air stack leaves the hand empty, so the next use opens the menu instead of placing
        // anything.
        s.give("minecraft:air", 1);
        s.useItemOn(POS, Direction.NORTH);
        // The cast holds only if the use above opened the station's menu.
        menu = (StationMenu) s.player.containerMenu;
    }

    void press(int id) {
        // Going through the client game mode sends the click as a real client would, rather than
        // calling the menu directly.
        s.client.gameMode.handleInventoryButtonClick(menu.containerId, id);
        // Four ticks let the packet reach the server and the station react before the next step.
        s.tick(4);
    }

    @Test
    void buttonsFilterAndTransfersWithADockedTractor() {
        open();
        TractorEntity tractor = TrailerTest.place(s, "tractor", 3, 0);
        s.player.setPos(0.5, 0, -2.5);
        ServerPlayer stranger = new ServerPlayer(s.server, s.level);
        // Called directly with a player who did not place the station, the button is refused and
        // returns false.
        assertFalse(menu.clickMenuButton(stranger, 1), "a stranger's press is refused");
        press(0);
        press(1);
        press(1);
        press(2);
        // After these four presses the station is in mode 1 and active.
        assertEquals(1, station.mode);
        assertTrue(station.active);
        assertSame(tractor, station.docked());
        // Menu status 4 holds the docked tractor's entity id.
        assertEquals(tractor.getId(), menu.status(4));
        menu.setCarried(new ItemStack(Items.IRON_INGOT, 5));
        // Clicking ghost slot 9 with five ingots stores a one-item copy as the filter and leaves
        // all five on the cursor.
        menu.clicked(9, 0, ClickType.PICKUP, s.player);
        assertEquals(1, station.filter.getCount());
        assertEquals(5, menu.getCarried().getCount());

        station.setItem(0, new ItemStack(Items.IRON_INGOT, 20));
        station.setItem(1, new ItemStack(Items.EMERALD, 20));
        s.tick(20);
        // Twenty ticks move 16 of the 20 ingots, eight every ten ticks; the emeralds in slot 1
        // stay because they do not match the filter.
        assertEquals(16, VehicleInventory.count(tractor, new ItemStack(Items.IRON_INGOT)), "loads 8 each 10 ticks, filter only");
        assertEquals(20, station.getItem(1).getCount());
        // Button 3 clears the filter both in the station and in the menu's ghost slot.
        press(3);
        assertTrue(station.filter.isEmpty() && menu.slots.get(9).getItem().isEmpty());
        press(0);
        tractor.setItem(0, new ItemStack(SEED, 50));
        station.setItem(2, new ItemStack(SEED, 30));
        // The tractor holds 50 seeds and the station 30; forty ticks bring the tractor up to 64,
        // taking 14 from the station.
        s.tick(40);
        assertEquals(64, VehicleInventory.count(tractor, new ItemStack(SEED)), "restocked to 64");
        press(0);
        s.tick(30);
        // In unload mode the tractor gives up all its iron but keeps its 64 seeds.
        assertEquals(64, VehicleInventory.count(tractor, new ItemStack(SEED)), "unloading keeps the 64 reserve");
        assertEquals(0, VehicleInventory.count(tractor, new ItemStack(Items.IRON_INGOT)));
    }

    @Test
    void quickMoveGhostSlotCapabilitySaveAndBreak() {
        open();
        station.setItem(0, new ItemStack(Items.IRON_INGOT, 10));
        // Menu slot 0 is station cargo; shift-clicking it sends the ten ingots to player inventory
        // slot 8, the last hotbar slot.
        assertEquals(10, menu.quickMoveStack(s.player, 0).getCount());
        assertEquals(10, s.player.getInventory().getItem(8).getCount(), "cargo goes to the hotbar end");
        // Menu slot 37 is the first hotbar slot, the empty main hand here; slot 45 is the last
        // hotbar slot, which now holds the ingots and shift-clicks them back to station slot 0.
        assertTrue(menu.quickMoveStack(s.player, 37).isEmpty(), "the empty hand slot moves nothing");
        assertEquals(10, menu.quickMoveStack(s.player, 45).getCount());
        assertTrue(station.getItem(0).is(Items.IRON_INGOT));
        menu.slots.get(9).set(new ItemStack(Items.EMERALD));
        // The filter slot neither shift-moves nor lets the player pick up its item.
        assertTrue(menu.quickMoveStack(s.player, 9).isEmpty() && !menu.slots.get(9).mayPickup(s.player));
        menu.clicked(9, 0, ClickType.PICKUP, s.player);
        assertTrue(station.filter.isEmpty() && menu.slots.get(9).getItem().isEmpty(), "an empty hand clears the filter");

        // The block's item capability, taken from above, inserts straight into cargo slot 1.
        IItemHandler handler = s.loaded.capabilities().getCapability(Capabilities.ItemHandler.BLOCK, station.getType(), station, Direction.UP);
        assertTrue(handler.insertItem(1, new ItemStack(Items.EMERALD, 3), false).isEmpty());
        assertEquals(3, station.getItem(1).getCount());
        station.mode = 2;
        station.filter = new ItemStack(Items.EMERALD);
        // A fresh entity loaded from the saved tag must bring back the mode, the filter, the cargo
        // and the owner.
        StationEntity copy = new StationEntity(POS, s.level.getBlockState(POS));
        copy.loadWithComponents(station.saveWithoutMetadata(s.level.registryAccess()), s.level.registryAccess());
        assertTrue(copy.mode == 2 && copy.filter.is(Items.EMERALD) && copy.getItem(1).getCount() == 3);
        assertFalse(copy.mayUse(new ServerPlayer(s.server, s.level)), "the owner is kept");
        // Flag 3 sets air and notifies both neighbours and clients; the two item entities match
        // the two filled cargo slots, ten iron ingots and three emeralds.
        s.level.setBlock(POS, Blocks.AIR.defaultBlockState(), 3);
        assertEquals(2, s.level.getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(POS).inflate(1), e -> true).size());
    }
}

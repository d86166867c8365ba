/*
 * Plays the tractors, trailer and loading station through the host's own paths: items used on
 * blocks, keys held, packets sent, menus clicked and ticks advanced. It then checks the smaller
 * rules they rest on directly. The game field holds the current session. tractor creates a fresh
 * one, every helper reads it, and release runs after each case to let go of the movement keys and
 * dismount, so no input carries over. ridden builds on tractor by mounting with an empty hand, and
 * drive holds the forward key for a given number of ticks.
 */
package cvp.tractor;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cvp.tractor.client.TractorClient;
import host.Session;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import vectorwing.farmersdelight.common.block.MushroomColonyBlock;
import vectorwing.farmersdelight.common.block.RicePaniclesBlock;
import vectorwing.farmersdelight.common.block.TomatoBlock;
import vectorwing.farmersdelight.common.registry.ModBlocks;
import vectorwing.farmersdelight.common.registry.ModItems;

/** Jobs 22 to 30: the tractors, played through the host's paths; then the rules they rest on. */
class TractorJobsTest {
    /**
     * Replaced on each call to tractor, so release only sees the last session built in a case.
     */
    private Session game;

    @AfterEach
    void release() {
        // Stays null in the inventory and dimension cases, which never build a tractor.
        if (game == null) return;
        game.hold(game.client.options.keyUp, false);
        game.hold(game.client.options.keyDown, false);
        game.player.stopRiding();
        // One tick lets the released keys and the dismount reach the server.
        game.tick(1);
    }

    /** A new session on a ground of the block, with the tractor placed at the origin. */
    private TractorEntity tractor(String id, Block ground) {
        game = new Session();
        game.ground(ground, 12);
        game.give("cvp_integration:" + id, 1);
        // Using the item on the top of the block at y -1 places the tractor at the origin.
        game.useItemOn(new BlockPos(0, -1, 0), Direction.UP);
        List<Entity> all = game.level.getAllEntities();
        // The tractor is taken as the last entity in the level's list, so this relies on it being
        // the one most recently added.
        return (TractorEntity) all.get(all.size() - 1);
    }

    /** The tractor, mounted by the player with an empty hand. */
    private TractorEntity ridden(String id, Block ground) {
        TractorEntity tractor = tractor(id, ground);
        // An empty-handed use mounts the tractor; the tick lets the riding state reach the client
        // player.
        use(tractor, ItemStack.EMPTY);
        game.tick(1);
        return tractor;
    }

    private InteractionResult use(Entity target, ItemStack stack) {
        // The main hand is set before interacting, so the given stack, or an empty hand, decides
        // what the use does.
        game.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return game.interact(target);
    }

    private ServerPlayer stranger() {
        ServerPlayer stranger = new ServerPlayer(game.server, game.level);
        // Added to the level, the stranger is a real entity that a driven tractor can reach.
        game.level.addFreshEntity(stranger);
        return stranger;
    }

    private void drive(int ticks) {
        // Released after the given ticks, so the next step starts with the key up.
        game.hold(game.client.options.keyUp, true);
        game.tick(ticks);
        game.hold(game.client.options.keyUp, false);
    }

    private long dropped(net.minecraft.world.item.Item item) {
        // Sums the counts over every dropped stack of the item, so split drops still add up.
        return game.level.getAllEntities().stream().filter(e -> e instanceof ItemEntity drop && drop.getItem().is(item))
                .mapToInt(e -> ((ItemEntity) e).getItem().getCount()).sum();
    }

    @Test
    void job22_itemsPlaceTractorsTrailerAndStation() {
        Entity placed = tractor("tractor", Blocks.DIRT);
        // Placed from a player at yaw 0, the tractor gets yaw 180; with the player at yaw 90
        // below, each placed entity gets 270.
        assertEquals(180F, placed.getYRot());
        game.player.setYRot(90F);
        for (String id : List.of("farm_tractor", "haul_tractor", "small_trailer")) {
            // In creative the trailer item is kept.
            game.player.getAbilities().instabuild = id.equals("small_trailer");
            ItemStack stack = game.give("cvp_integration:" + id, 1);
            game.useItemOn(new BlockPos(0, -1, 0), Direction.UP);
            placed = game.level.getAllEntities().get(game.level.getAllEntities().size() - 1);
            assertEquals(id, BuiltInRegistries.ENTITY_TYPE.getKey(placed.getType()).getPath());
            assertEquals(270F, placed.getYRot());
            // A survival placement uses up the single item, while the creative trailer placement
            // leaves it at 1.
            assertEquals(game.player.getAbilities().instabuild ? 1 : 0, stack.getCount());
        }
        // The trailer's placer owns it, so a stranger may not use it.
        assertFalse(((TrailerEntity) placed).mayUse(stranger()));
        ItemStack station = game.give("cvp_integration:loading_station", 1);
        game.useItemOn(new BlockPos(2, -1, 2), Direction.UP);
        BlockState block = game.level.getBlockState(new BlockPos(2, 0, 2));
        assertTrue(block.is(LoadingStation.BLOCK.get()));
        // The placer owns the station: a stranger's use is refused.
        assertEquals(InteractionResult.FAIL, block.useWithoutItem(game.level, stranger(),
                new BlockHitResult(Vec3.atCenterOf(new BlockPos(2, 0, 2)), Direction.UP, new BlockPos(2, 0, 2), false)));
    }
    @Test
    void job23_rideAndDrive() {
        TractorEntity tractor = ridden("farm_tractor", Blocks.DIRT);
        // Compares the client player's vehicle with the client copy of the tractor, which shows
        // that the mount reached the client.
        assertTrue(game.client.player.getVehicle() == game.onClient(tractor));
        // The player looks 100 degrees off the tractor's heading; after driving, the look is held
        // to 65 degrees from it.
        game.player.setYRot(tractor.getYRot() + 100F);
        drive(30);
        // Thirty ticks with the forward key held bring the farm tractor to its spec speed.
        assertEquals(VehicleSpec.FARM.speed, tractor.speed(), 1e-9);
        // At yaw 180 the tractor drives toward negative z.
        assertTrue(tractor.getZ() < -1.0);
        assertEquals(65F, Mth.wrapDegrees(game.player.getYRot() - tractor.getYRot()), 1e-3);
        // The rider's height above the tractor equals riderY for the farm spec.
        assertEquals(TractorDimensions.riderY(VehicleSpec.FARM, 1F), game.player.getY() - tractor.getY(), 1e-9);
        game.hold(game.client.options.keyDown, true);
        game.tick(30);
        // Thirty ticks with the back key held settle at half the spec speed.
        assertEquals(VehicleSpec.FARM.speed / 2, tractor.speed(), 1e-9);
        game.hold(game.client.options.keyDown, false);
        // Input above the low four bits is refused: the tractor rolls to a stop instead.
        for (int i = 0; i < 10; i++) {
            // 0x12 is 0b10010; its 0x10 bit lies outside the low four bits 0x0F.
            PacketDistributor.sendToServer(new TractorInput(0x12));
            game.tick(1);
        }
        assertEquals(0D, tractor.speed());
        // Lifted to y 3, the tractor is back on the ground at y 0 within twenty ticks.
        tractor.setPos(tractor.getX(), 3, tractor.getZ());
        game.tick(20);
        assertEquals(0D, tractor.getY(), 1e-9);
        game.player.stopRiding();
        // Dismounting sets the player on the ground beside the tractor, half the spec width plus
        // 0.8 blocks away.
        assertEquals(VehicleSpec.FARM.width / 2 + .8, Math.hypot(game.player.getX() - tractor.getX(), game.player.getZ() - tractor.getZ()), 1e-6);
        assertEquals(0D, game.player.getY());
        // Unloaded chunks two blocks ahead keep the tractor where it is.
        game.interact(tractor);
        // Unloads the chunk of the block two ahead (z - 2) and its neighbours 16 blocks east and
        // west.
        for (int dx = -16; dx <= 16; dx += 16) game.level.unloadChunk(tractor.blockPosition().offset(dx, 0, -2));
        double z = tractor.getZ();
        drive(30);
        assertEquals(z, tractor.getZ(), 1e-9);
    }

    @Test
    void job24_actionsFromKeysAndMenu() {
        TractorEntity tractor = ridden("farm_tractor", Blocks.DIRT);
        // Seeds in slot 4 give the seed key a slot to select.
        tractor.setItem(4, new ItemStack(Items.WHEAT_SEEDS, 3));
        game.press(TractorClient.WORK);
        game.tick(1);
        // WORK toggles, so the second press leaves working off.
        game.press(TractorClient.WORK);
        game.press(TractorClient.BRAKE);
        game.press(TractorClient.SEED);
        game.tick(1);
        assertFalse(tractor.working());
        assertTrue(tractor.handbrake());
        assertEquals(4, tractor.seedSlot());
        game.press(TractorClient.RAMP);
        game.press(TractorClient.HITCH);
        game.tick(1);
        // The action-bar messages are read as plain strings, in the order they were sent.
        List<String> messages = game.player.getActionBarMessages().stream().map(m -> m.getString()).toList();
        assertEquals(List.of("Tractor: put seeds, carrots or potatoes in its inventory.", "No trailer attached.",
                "No suitable trailer nearby."), messages);
        game.press(TractorClient.MENU);
        // Four ticks let the menu open on both server and client.
        game.tick(4);
        // A stranger is refused, by use and by action.
        ServerPlayer stranger = stranger();
        assertEquals(InteractionResult.FAIL, tractor.interact(stranger, InteractionHand.MAIN_HAND));
        // Action 1 from a stranger is ignored, so the handbrake stays on.
        tractor.action(stranger, 1);
        assertTrue(tractor.handbrake());
        VehicleMenu menu = assertInstanceOf(VehicleMenu.class, game.player.containerMenu);
        assertEquals(game.onClient(tractor), ((VehicleMenu) game.client.player.containerMenu).vehicle);
        // Button 1, clicked through the client, releases the handbrake that the stranger's action
        // 1 could not touch.
        game.client.gameMode.handleInventoryButtonClick(menu.containerId, 1);
        assertFalse(tractor.handbrake());
    }

    @Test
    void job25_attachmentsFitComeOffAndOpenTheComposter() {
        TractorEntity tractor = tractor("farm_tractor", Blocks.DIRT);
        // Points three blocks behind and ahead along the heading; where the player stands decides
        // which part a sneaking wrench removes.
        Vec3 behind = tractor.position().subtract(VehicleHitches.forward(tractor.getYRot()).scale(3));
        Vec3 front = tractor.position().add(VehicleHitches.forward(tractor.getYRot()).scale(3));
        game.player.setPos(front.x, 0, front.z);
        // Fitted from the front, the plow becomes rear tool 1.
        use(tractor, new ItemStack(TractorRegistry.PLOW_ITEM.get()));
        ItemStack seeder = new ItemStack(TractorRegistry.SEEDER_ITEM.get());
        // With the plow fitted, the seeder is refused and its stack is not used up.
        assertEquals(InteractionResult.FAIL, use(tractor, seeder));
        assertEquals(1, seeder.getCount());
        use(tractor, new ItemStack(TractorRegistry.HARVESTER_ITEM.get()));
        use(tractor, new ItemStack(TractorRegistry.COMPOSTER_ITEM.get()));
        // Red dye paints the tractor 0xFF0000.
        use(tractor, new ItemStack(Items.RED_DYE));
        assertEquals(1, tractor.rearTool());
        assertTrue(tractor.hasHarvester() && tractor.hasComposter());
        assertEquals(0xFF0000, tractor.colour());

        // The wrench opens the composter in the game's 3x3 menu; shift-clicks move seeds in, not bone meal.
        game.player.getInventory().setItem(9, new ItemStack(Items.WHEAT_SEEDS, 5));
        game.player.getInventory().setItem(10, new ItemStack(Items.BONE_MEAL, 5));
        use(tractor, new ItemStack(Items.WRENCH));
        TractorCompostMenu menu = assertInstanceOf(TractorCompostMenu.class, game.player.containerMenu);
        assertEquals(MenuType.GENERIC_3x3, menu.getType());
        assertEquals(MenuType.GENERIC_3x3, game.client.player.containerMenu.getType());
        // Menu slots 9 and 10 are player inventory slots 9 and 10, after the nine composter slots;
        // the seeds go to composter slot 0 and the bone meal stays put.
        menu.clicked(9, 0, ClickType.QUICK_MOVE, game.player);
        menu.clicked(10, 0, ClickType.QUICK_MOVE, game.player);
        assertEquals(5, tractor.composter().getItem(0).getCount());
        assertEquals(5, game.player.getInventory().getItem(10).getCount());

        // Sneaking with the wrench removes parts: from the front the harvester comes off, and from
        // behind the rear tool comes off first, then the composter.
        game.player.setShiftKeyDown(true);
        use(tractor, new ItemStack(Items.WRENCH));
        assertFalse(tractor.hasHarvester());
        assertTrue(tractor.hasComposter());
        game.player.setPos(behind.x, 0, behind.z);
        use(tractor, new ItemStack(Items.WRENCH));
        assertEquals(0, tractor.rearTool());
        assertTrue(tractor.hasComposter());
        use(tractor, new ItemStack(Items.WRENCH));
        assertFalse(tractor.hasComposter());
        game.player.setShiftKeyDown(false);
        // Each removed part comes back to the player's inventory as a single item.
        for (var part : List.of(TractorRegistry.PLOW_ITEM, TractorRegistry.HARVESTER_ITEM, TractorRegistry.COMPOSTER_ITEM))
            assertEquals(1, VehicleInventory.count(game.player.getInventory(), new ItemStack(part.get())));
    }

    @Test
    void job26_plowTillsSeederSowsAndACancelIsHonoured() {
        TractorEntity tractor = tractor("farm_tractor", Blocks.GRASS_BLOCK);
        use(tractor, new ItemStack(TractorRegistry.PLOW_ITEM.get()));
        // veto cancels every block break; undo cancels every entity placement and counts how many
        // it saw.
        Consumer<BlockEvent.BreakEvent> veto = event -> event.setCanceled(true);
        int[] undone = {0};
        Consumer<BlockEvent.EntityPlaceEvent> undo = event -> {
            undone[0]++;
            event.setCanceled(true);
        };
        // The listeners sit on the global bus, so each is unregistered as soon as its drive ends
        // to keep it out of the later steps.
        NeoForge.EVENT_BUS.addListener(veto);
        use(tractor, ItemStack.EMPTY);
        drive(10);
        NeoForge.EVENT_BUS.unregister(veto);
        NeoForge.EVENT_BUS.addListener(undo);
        drive(10);
        NeoForge.EVENT_BUS.unregister(undo);
        // A cancelled break leaves the ground; a cancelled place restores it.
        assertTrue(undone[0] > 0);
        // Neither blocked run leaves any farmland at y -1.
        assertEquals(0, count(Blocks.FARMLAND, -1));
        drive(40);
        int tilled = count(Blocks.FARMLAND, -1);
        // Forty unblocked ticks till at least six blocks of the grass floor.
        assertTrue(tilled >= 6, "tilled " + tilled);

        game.player.stopRiding();
        game.player.setShiftKeyDown(true);
        // Standing three blocks behind lets the sneaking wrench remove the plow, which frees the
        // rear for the seeder.
        game.player.setPos(tractor.position().subtract(VehicleHitches.forward(tractor.getYRot()).scale(3)).x, 0,
                tractor.position().subtract(VehicleHitches.forward(tractor.getYRot()).scale(3)).z);
        use(tractor, new ItemStack(Items.WRENCH));
        game.player.setShiftKeyDown(false);
        use(tractor, new ItemStack(TractorRegistry.SEEDER_ITEM.get()));
        tractor.setItem(0, new ItemStack(Items.BONE_MEAL, 64));
        use(tractor, ItemStack.EMPTY);
        // Backing over the tilled strip sows it; bone meal in the seed slot is not sown.
        game.hold(game.client.options.keyDown, true);
        game.tick(20);
        assertEquals(0, count(Blocks.WHEAT, 0));
        tractor.setItem(0, new ItemStack(Items.WHEAT_SEEDS, 64));
        game.tick(40);
        int sown = count(Blocks.WHEAT, 0);
        assertTrue(sown > 0);
        // Each wheat planted used one seed from slot 0, so 64 minus the sown count remain.
        assertEquals(64 - sown, tractor.getItem(0).getCount());
    }

    /**
     * Counts matching blocks in the 25 by 25 square from -12 to 12 at height y.
     */
    private int count(Block block, int y) {
        int found = 0;
        for (int x = -12; x <= 12; x++)
            for (int z = -12; z <= 12; z++) if (game.level.getBlockState(new BlockPos(x, y, z)).is(block)) found++;
        return found;
    }

    @Test
    void job27_harvestReplantsStoresAndSows() {
        TractorEntity tractor = tractor("tractor", Blocks.FARMLAND);
        use(tractor, new ItemStack(TractorRegistry.HARVESTER_ITEM.get()));
        // Copied so the crop cells stay fixed while the tractor moves.
        List<BlockPos> cells = List.copyOf(tractor.harvesterPositions());
        // Seven states: wheat at age 7, tomato vine at age 3, rice panicles at age 3, a brown
        // mushroom colony at age 3, wild carrots, wild rice and wheat at age 3.
        List<BlockState> crops = List.of(((CropBlock) Blocks.WHEAT).getStateForAge(7),
                ModBlocks.TOMATO_CROP.get().defaultBlockState().setValue(TomatoBlock.VINE_AGE, 3),
                ModBlocks.RICE_CROP_PANICLES.get().defaultBlockState().setValue(RicePaniclesBlock.RICE_AGE, 3),
                ModBlocks.BROWN_MUSHROOM_COLONY.get().defaultBlockState().setValue(MushroomColonyBlock.COLONY_AGE, 3),
                ModBlocks.WILD_CARROTS.get().defaultBlockState(), ModBlocks.WILD_RICE.get().defaultBlockState(),
                ((CropBlock) Blocks.WHEAT).getStateForAge(3));
        for (int i = 0; i < crops.size(); i++) game.level.setBlock(cells.get(i), crops.get(i), 3);
        // Wild rice in cell 5 gets its upper half above it, so it stands as a full two-block
        // plant.
        game.level.setBlock(cells.get(5).above(), crops.get(5).setValue(DoublePlantBlock.HALF, DoubleBlockHalf.UPPER), 3);
        // One wild rice item in slot 0 is the only seed aboard.
        tractor.setItem(0, new ItemStack(ModItems.WILD_RICE.get()));
        use(tractor, ItemStack.EMPTY);
        game.tick(1);
        // One tick of driving, then eight more ticks for the harvester to act.
        drive(1);
        game.tick(8);
        // Cells 0 to 3 are back at their block's default state after replanting, cells 4 to 6 are
        // left as placed, and the empty cells 7 to 9 are no longer air.
        for (int i : new int[]{0, 1, 2, 3}) assertEquals(crops.get(i).getBlock().defaultBlockState(), game.level.getBlockState(cells.get(i)));
        for (int i : new int[]{4, 5, 6}) assertEquals(crops.get(i), game.level.getBlockState(cells.get(i)));
        for (int i : new int[]{7, 8, 9}) assertFalse(game.level.getBlockState(cells.get(i)).isAir());
        // The wild rice item was used up, and the harvest stored three rice, one brown mushroom
        // colony and some tomatoes.
        assertEquals(0, VehicleInventory.count(tractor, new ItemStack(ModItems.WILD_RICE.get())));
        assertEquals(3, VehicleInventory.count(tractor, new ItemStack(ModItems.RICE.get())));
        assertEquals(1, VehicleInventory.count(tractor, new ItemStack(ModItems.BROWN_MUSHROOM_COLONY.get())));
        assertTrue(VehicleInventory.count(tractor, new ItemStack(ModItems.TOMATO.get())) > 0);

        // A full tractor leaves the crop standing; with no seed aboard the hint shows once per 200 ticks.
        tractor = tractor("farm_tractor", Blocks.FARMLAND);
        use(tractor, new ItemStack(TractorRegistry.HARVESTER_ITEM.get()));
        // Filling every slot with 64 iron ingots leaves no room for a harvest.
        for (int i = 0; i < tractor.getContainerSize(); i++) tractor.setItem(i, new ItemStack(Items.IRON_INGOT, 64));
        BlockPos cell = tractor.harvesterPositions().iterator().next();
        game.level.setBlock(cell, crops.get(0), 3);
        use(tractor, ItemStack.EMPTY);
        game.tick(1);
        drive(1);
        game.tick(8);
        assertEquals(crops.get(0), game.level.getBlockState(cell));
        // inventoryBlocked records that the harvest was skipped for lack of room.
        assertTrue(tractor.inventoryBlocked);
        game.player.stopRiding();
        use(tractor, ItemStack.EMPTY);
        // The first mount with no seed aboard shows the hint once.
        assertEquals(1, game.player.getActionBarMessages().size());
        game.player.stopRiding();
        game.tick(200);
        use(tractor, ItemStack.EMPTY);
        // After 200 ticks the next mount shows it again, for two messages in all.
        assertEquals(2, game.player.getActionBarMessages().size());
    }

    @Test
    void job28_surplusSeedsCompostToBoneMeal() {
        TractorEntity tractor = tractor("farm_tractor", Blocks.DIRT);
        use(tractor, new ItemStack(TractorRegistry.COMPOSTER_ITEM.get()));
        tractor.setItem(0, new ItemStack(Items.WHEAT_SEEDS, 64));
        tractor.setItem(1, new ItemStack(Items.WHEAT_SEEDS, 64));
        game.tick(20);
        // 64 seeds stay aboard; the surplus moved in and one composted, which always counts first.
        assertEquals(64, VehicleInventory.count(tractor, new ItemStack(Items.WHEAT_SEEDS)));
        assertEquals(63, tractor.composter().getItem(0).getCount());
        assertEquals(1, tractor.composter().progress());
        // 63 seeds take 63 steps, plus one per bone meal made (at most 9): 75 steps always do.
        game.tick(20 * 75);
        assertTrue(tractor.composter().getItem(0).isEmpty());
        // The bone meal comes out in slot 8, the last of the nine composter slots.
        assertTrue(tractor.composter().getItem(8).is(Items.BONE_MEAL));
    }

    @Test
    void job29_drivenTractorHitsPlayersAndAnimals() {
        ridden("farm_tractor", Blocks.DIRT);
        Cow cow = EntityType.COW.create(game.level);
        // The cow and both players stand ahead of the tractor toward negative z: spared nearest at
        // z -1.5, the cow at z -3.5 and hit furthest at z -9.5.
        cow.setPos(1.5, 0, -3.5);
        game.level.addFreshEntity(cow);
        ServerPlayer spared = stranger(), hit = stranger();
        spared.setPos(0, 0, -1.5);
        hit.setPos(0.5, 0, -9.5);
        // With PvP off the player in the path is spared; then it is turned on.
        game.server.setPvpAllowed(false);
        drive(60);
        game.server.setPvpAllowed(true);
        drive(60);
        // The near player, reached while PvP was off, keeps full health; the cow and the far
        // player are hurt and pushed toward negative z, the way the tractor drives.
        assertEquals(20F, spared.getHealth());
        assertTrue(cow.getHealth() < 20F && hit.getHealth() < 20F);
        assertTrue(cow.getDeltaMovement().z < 0 && hit.getDeltaMovement().z < 0);
    }

    @Test
    void job30_breakingDropsEverythingAndSavingKeepsTheState() {
        TractorEntity tractor = ridden("farm_tractor", Blocks.DIRT);
        tractor.setItem(3, new ItemStack(Items.WHEAT_SEEDS, 5));
        game.press(TractorClient.BRAKE);
        // BRAKE sets the handbrake and SEED selects slot 3, the only slot holding seeds.
        game.press(TractorClient.SEED);
        game.tick(1);
        game.player.stopRiding();
        // The seeder becomes rear tool 2.
        use(tractor, new ItemStack(TractorRegistry.SEEDER_ITEM.get()));
        use(tractor, new ItemStack(TractorRegistry.COMPOSTER_ITEM.get()));
        use(tractor, new ItemStack(Items.RED_DYE));
        tractor.composter().setItem(0, new ItemStack(Items.WHEAT_SEEDS, 2));
        // A random trailer id is enough to check that the coupling survives a save.
        tractor.couple(java.util.UUID.randomUUID());
        DamageSource hit = new DamageSource(game.level.registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(TractorImpact.TYPE), game.player);
        // hurt returns false for a zero hit and true for 15.
        assertFalse(tractor.hurt(hit, 0F));
        assertTrue(tractor.hurt(hit, 15F));
        CompoundTag tag = new CompoundTag();
        // The tag is rebuilt into a new entity by EntityType.create and must carry the owner,
        // trailer id, flags, parts, seed slot, colour, inventory and composter.
        tractor.save(tag);
        tractor.discard();
        TractorEntity copy = (TractorEntity) EntityType.create(tag, game.level).orElseThrow();
        game.level.addFreshEntity(copy);
        assertEquals(game.player.getUUID(), copy.owner());
        assertEquals(tractor.trailerId(), copy.trailerId());
        assertTrue(copy.handbrake() && copy.working() && copy.hasComposter() && !copy.hasHarvester());
        assertEquals(2, copy.rearTool());
        assertEquals(3, copy.seedSlot());
        assertEquals(0xFF0000, copy.colour());
        assertEquals(5, copy.getItem(3).getCount());
        assertEquals(2, copy.composter().getItem(0).getCount());

        copy.hurt(hit, 25F);
        assertTrue(copy.isRemoved());
        // The seven seeds are the five from slot 3 and the two in the composter; the tractor item
        // and each fitted part drop once.
        assertEquals(7, dropped(Items.WHEAT_SEEDS));
        for (var part : List.of(TractorRegistry.FARM_ITEM, TractorRegistry.SEEDER_ITEM, TractorRegistry.COMPOSTER_ITEM))
            assertEquals(1, dropped(part.get()), part.getId().toString());
    }

    // The rules the jobs rest on.

    @Test
    void vehicleInventoryFitsCountsAndFills() {
        SimpleContainer box = new SimpleContainer(2);
        box.setItem(0, new ItemStack(Items.WHEAT_SEEDS, 60));
        // Of the eight seeds, four top slot 0 up to 64 and four go to the empty slot 1.
        assertTrue(VehicleInventory.fits(box, List.of(new ItemStack(Items.WHEAT_SEEDS, 8), ItemStack.EMPTY)));
        // The seeds that spill into the empty slot leave no room for the iron.
        assertFalse(VehicleInventory.fits(box, List.of(new ItemStack(Items.WHEAT_SEEDS, 5), new ItemStack(Items.IRON_INGOT, 1))));
        // Four seeds fill slot 0 exactly, leaving slot 1 for all 64 iron.
        assertTrue(VehicleInventory.fits(box, List.of(new ItemStack(Items.WHEAT_SEEDS, 4), new ItemStack(Items.IRON_INGOT, 64))));
        assertEquals(60, VehicleInventory.count(box, new ItemStack(Items.WHEAT_SEEDS)));
        box.setItem(1, new ItemStack(Items.WHEAT_SEEDS, 4));
        assertEquals(64, VehicleInventory.count(box, new ItemStack(Items.WHEAT_SEEDS)));
        // Slots of 64 holding 60 and 4 take 64 of 128 places, which is one half.
        assertEquals(.5, VehicleInventory.fill(box), 1e-9);
    }

    @Test
    void dimensionAndHitchFigures() {
        assertEquals(.655, TractorDimensions.seatRear(VehicleSpec.FARM), 1e-6);
        assertEquals(TractorDimensions.SEAT_FOOT_Y, TractorDimensions.riderY(VehicleSpec.FIELD, 1F), 1e-6);
        assertEquals(.611, TractorDimensions.pedalDrop(VehicleSpec.HAUL), 1e-3);
        assertEquals(1.925, VehicleHitches.rearZ(VehicleSpec.HAUL), 1e-6);
        // The farm hitch is divided by its scale to compare it with the unscaled figure.
        assertEquals(.75625, VehicleHitches.rearZ(VehicleSpec.FARM) / VehicleSpec.FARM.scale, 1e-6);
        // At yaw 90 forward points along -x, so the field tractor's rear pin lands at +x 1.5125,
        // 0.925 up.
        Vec3 pin = VehicleHitches.rear(Vec3.ZERO, 90F, VehicleSpec.FIELD);
        assertEquals(1.5125, pin.x, 1e-6);
        assertEquals(.925, pin.y, 1e-6);
        assertEquals(-1, VehicleHitches.forward(90F).x, 1e-6);
    }

    @Test
    void seedSlotCyclesFromTheNextSlotAndWraps() {
        TractorEntity tractor = ridden("farm_tractor", Blocks.DIRT);
        tractor.setItem(2, new ItemStack(Items.WHEAT_SEEDS));
        tractor.setItem(7, new ItemStack(Items.WHEAT_SEEDS));
        // The bone meal in slot 9 is skipped by the cycle.
        tractor.setItem(9, new ItemStack(Items.BONE_MEAL));
        int[] seen = new int[3];
        // Each action 2 searches from the slot after the current one: 2, then 7, then back round
        // to 2.
        for (int i = 0; i < 3; i++) {
            PacketDistributor.sendToServer(new TractorAction(2));
            seen[i] = tractor.seedSlot();
            game.tick(4);
        }
        assertArrayEquals(new int[]{2, 7, 2}, seen);
        // With no seeds left anywhere, the slot stays at 2.
        tractor.setItem(2, ItemStack.EMPTY);
        tractor.setItem(7, ItemStack.EMPTY);
        PacketDistributor.sendToServer(new TractorAction(2));
        assertEquals(2, tractor.seedSlot());
    }

    @Test
    void mayUseFollowsTheDriverThenTheOwner() {
        TractorEntity tractor = tractor("farm_tractor", Blocks.DIRT);
        ServerPlayer other = stranger();
        // Before anyone has ridden the tractor, a stranger may use it.
        assertTrue(tractor.mayUse(other));
        game.player.startRiding(tractor);
        // While the player drives, the other player is refused.
        assertFalse(tractor.mayUse(other));
        game.tick(1);
        game.player.stopRiding();
        // After the ride, the player is the owner.
        assertEquals(game.player.getUUID(), tractor.owner());
        assertTrue(tractor.mayUse(game.player));
        assertFalse(tractor.mayUse(other));
        // Permission level 2 lets another player in even though it is not the owner.
        other.setPermissionLevel(2);
        assertTrue(tractor.mayUse(other));
    }

    @Test
    void inputCountsOncePerTickAndWorkCapsTheSpeed() {
        TractorEntity tractor = ridden("farm_tractor", Blocks.DIRT);
        for (int i = 0; i < 30; i++) {
            // Two input packets in one tick still count once, so the speed settles at the spec
            // speed and not above it.
            PacketDistributor.sendToServer(new TractorInput(1));
            PacketDistributor.sendToServer(new TractorInput(2));
            game.tick(1);
        }
        assertEquals(VehicleSpec.FARM.speed, tractor.speed(), 1e-9);
        assertTrue(tractor.getZ() < -1);
        // With the harvester fitted, driving is capped at workSpeed.
        use(tractor, new ItemStack(TractorRegistry.HARVESTER_ITEM.get()));
        drive(10);
        assertEquals(VehicleSpec.FARM.workSpeed, tractor.speed(), 1e-9);
    }

    @Test
    void hitchDriftStopsOnlyTheStretchingDirection() {
        TractorEntity tractor = ridden("farm_tractor", Blocks.DIRT);
        game.give("cvp_integration:small_trailer", 1);
        // The trailer is placed three blocks behind, at positive z, and hitched with HITCH.
        game.useItemOn(new BlockPos(0, -1, 3), Direction.UP);
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        game.press(TractorClient.HITCH);
        game.tick(1);
        TrailerEntity trailer = tractor.trailer();
        drive(10);
        assertTrue(tractor.speed() > 0);
        // Moving the trailer two blocks further back stretches the hitch, and forward driving
        // stops at once.
        trailer.setPos(trailer.getX(), trailer.getY(), trailer.getZ() + 2);
        drive(1);
        assertEquals(0D, tractor.speed());
        // Reversing shortens the hitch, so the tractor still moves.
        game.hold(game.client.options.keyDown, true);
        game.tick(1);
        assertTrue(tractor.speed() > 0);
    }
}

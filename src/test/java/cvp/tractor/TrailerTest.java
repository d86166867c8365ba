/*
 * Drives end-to-end trailer scenarios through a test session. The static helpers place vehicle
 * items on dirt, hitch by riding a tractor and sending action 5, and drive by resending an input
 * packet before each tick. The first test covers a refusal by tow class, hitching at an angle,
 * towing, slowdown under cargo, the ramp action, walking the deck, boarding, save and reload, and
 * breaking by owner versus stranger. The second covers leashed animals led aboard and off, and the
 * small trailer's chest menu. The other trailer test classes reuse session and place.
 */
package cvp.tractor;

import static org.junit.jupiter.api.Assertions.*;

import host.Session;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Job 31: trailers hitched, towed, ramp, load, deck, animals, cargo menu, breaking, saving. */
class TrailerTest {
    static Session session() {
        Session s = new Session();
        s.ground(Blocks.DIRT, 24);
        return s;
    }

    /** Places the item's vehicle on the ground at x, z with the player just north of it (vehicles face south). */
    @SuppressWarnings("unchecked")
    static <T extends Entity> T place(Session s, String id, int x, int z) {
        s.player.setPos(x + 0.5, 0, z - 2.5);
        s.give("cvp_integration:" + id, 1);
        s.useItemOn(new BlockPos(x, -1, z), Direction.UP);
        // Takes the last entity in the level's list as the placed vehicle, so placement must
        // append exactly one entity at the end.
        return (T) s.level.getAllEntities().get(s.level.getAllEntities().size() - 1);
    }

    /** Rides the tractor and hitches the nearest trailer with the attach action. */
    static void hitch(Session s, TractorEntity tug) {
        s.player.startRiding(tug);
        PacketDistributor.sendToServer(new TractorAction(5));
    }

    static void drive(Session s, int flags, int ticks) {
        // The same flags are resent before every tick, so the input holds over the whole count.
        for (int i = 0; i < ticks; i++) { PacketDistributor.sendToServer(new TractorInput(flags)); s.tick(1); }
    }

    @Test
    void hitchTowRampLoadBoardAndSave() {
        Session s = session();
        TractorEntity farm = place(s, "farm_tractor", 8, 0);
        TrailerEntity large = place(s, "large_trailer", 8, 4);
        hitch(s, farm);
        assertNull(farm.trailer(), "tow class 1 cannot pull a large trailer");
        s.player.stopRiding();
        // Turned 45 degrees, the boxes meet at the hitch; the tractor being hitched does not block it.
        TrailerEntity small = place(s, "small_trailer", 14, 0);
        farm.moveTo(8.5, 0, 0.5, 45, 0);
        // Both vehicles face 45 degrees, and the trailer sits 2.5 blocks off on each axis, about
        // 3.54 blocks along that diagonal.
        small.moveTo(11, 0, -2, 45, 0);
        s.tick(4);
        hitch(s, farm);
        assertSame(small, farm.trailer());
        s.player.stopRiding();
        TractorEntity haul = place(s, "haul_tractor", 0, 0);
        // Yaw 180 turns the large trailer opposite to the placed vehicles, 5 blocks from the haul
        // tractor along z.
        large.moveTo(0.5, 0, 5.5, 180, 0);
        hitch(s, haul);
        assertSame(large, haul.trailer());
        drive(s, 1, 40);
        // Records the unloaded speed as the baseline for the 20% slowdown check, taken after every
        // slot holds 64 iron ingots.
        double empty = haul.speed();
        assertTrue(haul.getZ() < -1 && large.hitchError() < 0.35, "the trailer follows the hitch");
        // The client copy of the trailer must point at the client copy of the tractor, so the tow
        // link reaches the client.
        assertSame(s.onClient(haul), ((TrailerEntity) s.onClient(large)).clientTow());
        for (int i = 0; i < large.getContainerSize(); i++) large.setItem(i, new ItemStack(Items.IRON_INGOT, 64));
        drive(s, 1, 40);
        assertTrue(haul.speed() < empty * 0.8, "a full trailer slows the tractor");
        drive(s, 0, 30);
        // Action 4 is sent while still riding, after 30 ticks with no input flags, and it must
        // open the ramp.
        PacketDistributor.sendToServer(new TractorAction(4));
        assertTrue(large.ramp() && large.getBoundingBox().getZsize() > 5.5, "the open ramp lengthens the box");
        s.player.stopRiding();
        s.player.setPos(large.getX(), large.getY() + large.dimensions().deck() + 5, large.getZ());
        s.player.move(MoverType.SELF, new Vec3(0, -6, 0));
        s.player.move(MoverType.SELF, new Vec3(0, 0, 1));
        // After dropping 6 from 5 above the deck, the player must land on it; the 1-block step
        // must then cover the full block, so the deck does not snag horizontal movement.
        assertEquals(large.getZ() + 1, s.player.getZ(), 1e-9, "walks along the deck after landing on it");
        s.player.setPos(large.getX(), large.getY() + large.dimensions().deck(), large.getZ());
        s.give("minecraft:air", 1);
        s.interact(large);
        // With an empty hand at deck height, interacting seats the player on the trailer itself.
        assertSame(large, s.player.getVehicle());
        s.player.stopRiding();

        CompoundTag tag = new CompoundTag();
        large.save(tag);
        TrailerEntity loaded = (TrailerEntity) EntityType.create(tag, s.level).orElseThrow();
        // After reload, the ramp state, the tow link to the haul tractor and the full stack in
        // slot 53 must all survive.
        assertTrue(loaded.ramp() && loaded.towId().equals(haul.getUUID()) && loaded.getItem(53).getCount() == 64);
        DamageType byPlayer = new DamageType("player", 0.1F);
        // A newly built ServerPlayer counts as a stranger and is refused; the session's own player
        // then breaks the trailer, which also clears the tractor's trailer link.
        assertFalse(large.hurt(new DamageSource(Holder.direct(byPlayer), new ServerPlayer(s.server, s.level)), 1), "a stranger cannot break it");
        large.hurt(new DamageSource(Holder.direct(byPlayer), s.player), 1);
        assertTrue(large.isRemoved() && haul.trailerId() == null);
        // The drops are counted within the removed trailer's box grown by 2 blocks.
        assertEquals(55, s.level.getEntitiesOfClass(ItemEntity.class, large.getBoundingBox().inflate(2), e -> true).size());
    }

    @Test
    void animalsAboardAndCargoMenu() {
        Session s = session();
        TrailerEntity trailer = place(s, "animal_trailer", 0, 5);
        trailer.moveTo(0.5, 0, 5.5, -90, 0);
        s.player.setShiftKeyDown(true);
        // Interacting while sneaking opens the ramp, which the next assertion checks.
        s.interact(trailer);
        s.player.setShiftKeyDown(false);
        assertTrue(trailer.ramp());
        List<Animal> animals = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Animal animal = (i == 1 ? EntityType.SHEEP : EntityType.COW).create(s.level);
            // Two cows and a sheep stand at x 2.5, 3.5 and 4.5 on z 9, each leashed to the player
            // before the single boarding interaction.
            animal.moveTo(2.5 + i, 0, 9, 0, 0);
            s.level.addFreshEntity(animal);
            animal.setLeashedTo(s.player, true);
            animals.add(animal);
        }
        s.interact(trailer);
        assertEquals(2, trailer.mobPassengers(), "at most two animals board");
        s.tick(2);
        // After two ticks, the same interaction unloads every animal, and none may overlap the
        // trailer's box, which includes the open ramp.
        s.interact(trailer);
        assertEquals(0, trailer.mobPassengers());
        assertTrue(animals.stream().noneMatch(animal -> animal.getBoundingBox().intersects(trailer.getBoundingBox())),
                "no animal is put inside the trailer or its open ramp");

        TrailerEntity small = place(s, "small_trailer", 8, 5);
        s.interact(small);
        // 27 trailer slots plus the player's 36 inventory slots.
        assertTrue(s.player.containerMenu instanceof ChestMenu menu && menu.slots.size() == 27 + 36);
    }
}

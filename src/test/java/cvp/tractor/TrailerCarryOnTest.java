/*
 * Checks that an entity held through Carry On's player data goes into an animal trailer only while
 * the ramp is open. The test saves a new sheep into the player's carry data, empties the hand,
 * then interacts twice, first with the ramp closed and then open. It checks the passenger count,
 * the action bar refusal, the passenger's identity and that the player has stopped carrying.
 */
package cvp.tractor;

import static org.junit.jupiter.api.Assertions.*;

import host.Session;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Sheep;
import org.junit.jupiter.api.Test;
import tschipp.carryon.common.carry.CarryOnData;
import tschipp.carryon.common.carry.CarryOnDataManager;

/** Job 33: a sheep carried with Carry On is loaded into an open animal trailer. */
class TrailerCarryOnTest {
    @Test
    void carriedSheepIsLoadedOnlyThroughTheOpenRamp() {
        Session s = TrailerTest.session();
        TrailerEntity trailer = TrailerTest.place(s, "animal_trailer", 0, 0);
        Sheep sheep = EntityType.SHEEP.create(s.level);
        CompoundTag tag = new CompoundTag();
        sheep.save(tag);
        CarryOnData data = CarryOnDataManager.getCarryData(s.player);
        data.setEntity(tag, s.player.tickCount);
        CarryOnDataManager.setCarryData(s.player, data);
        s.give("minecraft:air", 1);
        s.tick(1);

        s.interact(trailer);
        assertEquals(0, trailer.mobPassengers(), "the closed ramp refuses");
        assertEquals("This cannot be loaded into the trailer.", s.player.getActionBarMessages().getLast().getString());
        trailer.setRamp(true);
        s.interact(trailer);
        // The UUID match ties the passenger to the sheep saved into the carry data, which was
        // itself never added to the level.
        assertTrue(trailer.getFirstPassenger() instanceof Sheep loaded && loaded.getUUID().equals(sheep.getUUID()));
        assertFalse(CarryOnDataManager.getCarryData(s.player).isCarrying());
    }
}

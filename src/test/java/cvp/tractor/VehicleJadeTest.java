/*
 * Checks Jade tooltip lines built from server data for a tractor, an animal trailer and a loading
 * station, and then checks the VehicleStatus text builders directly with edge inputs. Entity
 * tooltips take the server entity paired with its client copy. Block tooltips take the block, its
 * block entity and a null third argument.
 */
package cvp.tractor;

import static org.junit.jupiter.api.Assertions.*;

import host.JadeHost;
import host.Session;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

/** Job 35: Jade tooltips for a tractor, a trailer and a station, from server data. */
class VehicleJadeTest {
    /**
     * Flattens components to plain strings so that whole tooltips compare as lists.
     */
    static List<String> lines(List<Component> tooltip) {
        return tooltip.stream().map(Component::getString).toList();
    }

    @Test
    void tooltipsFromServerData() {
        Session s = TrailerTest.session();
        JadeHost jade = s.loaded.jade();
        TractorEntity tractor = TrailerTest.place(s, "tractor", 0, 0);
        TrailerEntity trailer = TrailerTest.place(s, "animal_trailer", 6, 0);
        // Nine full stacks reading as 33% fits a 27-slot store, since 9/27 ≈ 33.3%.
        for (int i = 0; i < 9; i++) tractor.setItem(i, new ItemStack(Items.IRON_INGOT, 64));
        trailer.setRamp(true);
        s.give("cvp_integration:loading_station", 1);
        // Used on the top face of the block at y −1, so the station lands at (−6, 0, 0), where the
        // tooltip is read.
        s.useItemOn(new BlockPos(-6, -1, 0), Direction.UP);
        s.tick(1);
        assertEquals(List.of("Cargo: 33%", "Brake: released"), lines(jade.entityTooltip(tractor, s.onClient(tractor))));
        // The trailer's tooltip has only the animal line because it has no cargo slots, and it
        // reports the open ramp.
        assertEquals(List.of("Animals: 0, ramp open"), lines(jade.entityTooltip(trailer, s.onClient(trailer))), "no cargo line without slots");
        BlockPos pos = new BlockPos(-6, 0, 0);
        assertEquals(List.of("Mode: unload vehicle", "Station: waiting for a vehicle"),
                lines(jade.blockTooltip(s.level.getBlockState(pos).getBlock(), s.level.getBlockEntity(pos), null)));
    }

    @Test
    void statusTexts() {
        // With the first flag true, index 0 names the harvester and index 2 gives all tools; with
        // it false, 1 is the plow, 2 the seeder and 0 all tools; the last flag chooses lowered or
        // raised.
        assertEquals(List.of("Harvester: lowered", "All tools: raised", "Plow: raised", "Seeder: raised", "All tools: raised"),
                lines(List.of(VehicleStatus.work(true, 0, true), VehicleStatus.work(true, 2, false), VehicleStatus.work(false, 1, false),
                        VehicleStatus.work(false, 2, false), VehicleStatus.work(false, 0, false))));
        // Cargo percentages are clamped, so −5 reads empty, 120 reads full and 40 shows as a
        // percentage.
        assertEquals(List.of("Cargo: empty", "Cargo: 40%", "Cargo: full", "Brake: on"),
                lines(List.of(VehicleStatus.cargo(-5), VehicleStatus.cargo(40), VehicleStatus.cargo(120), VehicleStatus.brake(true))));
        // A positive second argument shows the bone meal count; otherwise a level of 7 is full, 6
        // is partly filled and 0 is empty.
        assertEquals(List.of("Bone meal: 5", "Composter: full", "Composter: partly filled", "Composter: empty"),
                lines(List.of(VehicleStatus.compost(3, 5), VehicleStatus.compost(7, 0), VehicleStatus.compost(6, 0), VehicleStatus.compost(0, 0))));
        // Only the first argument decides off or on; the second is true in both cases.
        assertEquals(List.of("Station: off", "Station: on"),
                lines(List.of(VehicleStatus.station(false, true), VehicleStatus.station(true, true))));
    }
}

/*
 * Opens the tractor's vehicle screen and the loading station's screen in a Rig game, checking the
 * strings they draw and the effect of their buttons on the server. It then checks item tooltips in
 * the mod's namespace. labels() draws the current screen and returns its text in draw order, so
 * each expected list fixes both content and order. Clicks go through Rig.click by label and are
 * followed by ticks so the server can act and the client screen can update.
 */
package cvp.tractor.client;

import static org.junit.jupiter.api.Assertions.*;

import cvp.tractor.LoadingStation;
import cvp.tractor.TractorEntity;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 38 and 39: the vehicle and station screens, and the mod items' tooltips. */
class VehicleScreensTest {
    @TempDir
    Path dir;

    private List<String> labels(Rig rig) {
        return Rig.texts(rig.draw(rig.game.client.screen, 0, 0));
    }

    @Test
    void vehicleAndStationScreensDrawLabelsAndSendButtons() {
        Rig rig = new Rig(dir).ground(Blocks.STONE);
        TractorEntity tractor = rig.ride("cvp_integration:tractor");
        // MENU while riding opens the tractor screen; with no tool fitted, it shows only the brake
        // button and the released state.
        rig.game.press(TractorClient.MENU);
        rig.game.tick(1);
        assertEquals(List.of("Brake", "Keys", "Tractor", "Inventory", "Brake: released"), labels(rig));
        rig.game.client.screen.onClose();
        rig.game.player.stopRiding();
        rig.game.give("cvp_integration:seeder", 1);
        rig.game.interact(tractor);
        tractor.setItem(0, new ItemStack(Items.WHEAT_SEEDS, 8));
        rig.game.interact(tractor);
        rig.game.tick(4);
        rig.game.press(TractorClient.MENU);
        rig.game.tick(1);
        // Clicking Brake acts on the server: two ticks later the tractor's handbrake is on.
        Rig.click(rig.game.client.screen, "Brake");
        rig.game.tick(2);
        assertTrue(tractor.handbrake());
        // The seed in the tractor's slot reaches the client menu: drawn in its slot and named in the seed line.
        String seeds = tractor.getItem(0).getHoverName().getString();
        // With the seeder fitted, Work and Seed buttons join Brake, and the status lines report
        // the seeder as lowered, the brake as on, and the seed's name.
        assertEquals(List.of("Work", "Brake", "Seed", "Keys", seeds, "Tractor", "Inventory", "Seeder: lowered", "Brake: on",
                "Seed: " + seeds), labels(rig));

        // The station block is set on both the server and the client level, so the right-click and
        // the screen both find it.
        BlockPos station = new BlockPos(3, 0, 3);
        rig.game.level.setBlock(station, LoadingStation.BLOCK.get().defaultBlockState(), 3);
        rig.game.client.level.setBlock(station, LoadingStation.BLOCK.get().defaultBlockState(), 3);
        rig.game.useItemOn(station, Direction.UP);
        rig.game.tick(1);
        // Refused: a second press in the same tick is ignored, so the mode steps once.
        Rig.click(rig.game.client.screen, "Unload");
        Rig.click(rig.game.client.screen, "Unload");
        rig.game.tick(2);
        // The mode button that read Unload now reads Load >, a single step; with nothing
        // connected, the station shows that it is waiting.
        assertEquals(List.of("Load >", "Pause", "Connect", "Clear filter", "Loading Station", "Inventory",
                "Vehicle: not connected", "Station: waiting for a vehicle", "Filter", "Buffer"), labels(rig));
        // A docked vehicle whose id needs more than 16 bits is still named on the client.
        Entity far = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse("cvp_integration:small_trailer")).create(rig.game.level);
        // The id is set before the entity is added, and the trailer stands two blocks south of the
        // station, at z 5.5.
        far.setId(40000);
        far.moveTo(3.5, 0, 5.5, 0, 0);
        rig.game.level.addFreshEntity(far);
        rig.game.tick(2);
        // Connect is clicked only after two ticks, so the trailer already exists on the server
        // next to the station.
        Rig.click(rig.game.client.screen, "Connect");
        rig.game.tick(2);
        assertTrue(labels(rig).contains("Vehicle: " + far.getDisplayName().getString()), labels(rig).toString());
    }

    private List<String> tooltip(Item item) {
        // Builds the client tooltip for a one-item stack and turns each line into a plain string.
        return Screen.getTooltipFromItem(net.minecraft.client.Minecraft.getInstance(), new ItemStack(item)).stream()
                .map(Component::getString).toList();
    }

    @Test
    void modItemsGetTheirDescriptionInTooltips() {
        new Rig(dir);
        // Counts the items in the mod's namespace whose tooltip has more than the name line;
        // eleven are expected.
        long described = BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals("cvp_integration"))
                .filter(id -> tooltip(BuiltInRegistries.ITEM.get(id)).size() > 1).count();
        assertEquals(11, described);
        // The haul tractor's tooltip is its name followed by two description lines.
        assertEquals(List.of("Haul Tractor", "A large tractor that can tow every trailer.",
                "Hurts players and animals it runs into."), tooltip(BuiltInRegistries.ITEM.get(
                net.minecraft.resources.ResourceLocation.parse("cvp_integration:haul_tractor"))));
        // Refused: items of other namespaces get no extra line.
        assertEquals(1, tooltip(Items.EGG).size());
    }
}

/*
 * Drives a tractor in a Rig game to check two things: the client keys while riding, and the
 * controls HUD layer with its folded state saved to config/cvp-tractor-hud.json. Each test builds
 * its world through rig(), which first restarts TractorHud with loaded false and expanded true and
 * then places stone ground. The HUD's text is read by drawing its registered layer once and
 * collecting the strings in draw order.
 */
package cvp.tractor.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.platform.InputConstants;

import cvp.tractor.TractorEntity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 36 and 37: the tractor keys while riding, and the controls HUD with its saved preference. */
class TractorControlsTest {
    /**
     * JUnit gives each test a fresh directory, and the game writes its config under it, so a
     * preference saved in one test is not seen by the next.
     */
    @TempDir
    Path dir;

    private Rig rig() {
        // Runs before new Rig so the HUD starts unloaded and expanded; the third test calls it
        // again to make the HUD read its file anew.
        Rig.restart(TractorHud.class, "loaded", false, "expanded", true);
        return new Rig(dir).ground(Blocks.STONE);
    }

    private List<String> hud(Rig rig) {
        GuiGraphics graphics = new GuiGraphics(427, 240);
        // Looks the layer up by its registered id and draws one frame with a zero delta, so the
        // result is the HUD as it stands after the last tick.
        rig.game.loaded.guiLayers().getLayers().get(ResourceLocation.parse("cvp_integration:tractor_controls"))
                .render(graphics, DeltaTracker.ZERO);
        return Rig.texts(graphics.drawn());
    }

    /**
     * Every key is held for the whole run of ticks and all are released together afterwards, so
     * the tractor sees steady input rather than single presses.
     */
    private void drive(Rig rig, int ticks, KeyMapping... keys) {
        for (KeyMapping key : keys) rig.game.hold(key, true);
        rig.game.tick(ticks);
        for (KeyMapping key : keys) rig.game.hold(key, false);
    }

    @Test
    void ridingKeysSendActionsAndInputAndInventoryOpensTractorMenu() {
        Rig rig = rig();
        // The mod's key mappings must equal TractorClient.KEYS exactly, with no extra or missing
        // binding.
        assertEquals(TractorClient.KEYS, rig.game.loaded.keyMappings().getMappings());
        TractorEntity tractor = rig.place("cvp_integration:tractor", 0);
        // Refused: a brake press made before getting on never fires.
        rig.game.press(TractorClient.BRAKE);
        rig.game.interact(tractor);
        rig.game.tick(2);
        assertFalse(tractor.handbrake());
        // Now that the player is riding, BRAKE sets the handbrake; WORK is pressed too, but this
        // tractor has been given no tool and working is still expected to be false.
        rig.game.press(TractorClient.BRAKE);
        rig.game.press(TractorClient.WORK);
        drive(rig, 10, rig.game.client.options.keyUp);
        assertTrue(tractor.handbrake());
        assertFalse(tractor.working());
        // The handbrake holds the tractor in place: ten ticks of forward input leave z at 0.5,
        // where it started.
        assertEquals(0.5, tractor.getZ(), 1e-6);
        // A second BRAKE press releases the brake. Ten ticks of forward plus left must then bring
        // z below 0.3 and turn the yaw more than one degree away from 180.
        rig.game.press(TractorClient.BRAKE);
        drive(rig, 10, rig.game.client.options.keyUp, rig.game.client.options.keyLeft);
        assertTrue(tractor.getZ() < 0.3, tractor.position().toString());
        assertNotEquals(180, tractor.getYRot(), 1);
        // The vanilla inventory key, pressed while riding, is expected to open the tractor's
        // VehicleScreen.
        rig.game.press(rig.game.client.options.keyInventory);
        rig.game.tick(1);
        assertInstanceOf(VehicleScreen.class, rig.game.client.screen);
    }

    @Test
    void hudListsControlsFoldsWithHelpKeyAndKeepsTheChoice() throws Exception {
        // MENU is cleared before the first start; the assertion after riding shows that start
        // binds it again, and the saved file then records legacy_defaults_applied.
        TractorClient.MENU.setKey(InputConstants.UNKNOWN);
        KeyMapping.resetMapping();
        Rig rig = rig();
        rig.ride("cvp_integration:tractor");
        assertFalse(TractorClient.MENU.isUnbound());
        // Expanded, the HUD shows eight lines: the fold toggle on K first, then each control with
        // its key name, and a closing hint.
        assertEquals(List.of("[K] Hide controls", "[W / S] Drive", "[A / D] Steer", "[I] Inventory",
                "[Space] Apply brake", "[H] Attach trailer", "[Left Shift] Get off", "Change these keys in Controls"),
                hud(rig));
        // HELP folds the list to its single toggle line, and by the next tick the choice is
        // written to the file, with a trailing newline.
        rig.game.press(TractorClient.HELP);
        rig.game.tick(1);
        assertEquals(List.of("[K] Show controls"), hud(rig));
        assertEquals("{\"expanded\":false,\"legacy_defaults_applied\":true}\n",
                Files.readString(dir.resolve("config/cvp-tractor-hud.json")));
    }

    @Test
    void savedPreferenceIsReadOnceAndABrokenFileFallsBackToExpanded() throws Exception {
        // A file that says folded and already migrated exists before the game starts.
        Path file = Files.createDirectories(dir.resolve("config")).resolve("cvp-tractor-hud.json");
        Files.writeString(file, "{\"expanded\":false,\"legacy_defaults_applied\":true}");
        TractorClient.MENU.setKey(InputConstants.UNKNOWN);
        Rig rig = rig();
        rig.ride("cvp_integration:tractor");
        assertEquals(List.of("[K] Show controls"), hud(rig));
        // The rebind ran with an earlier file: a key cleared since stays cleared.
        assertTrue(TractorClient.MENU.isUnbound());
        // Restores MENU's default binding so the cleared key does not carry over into other tests.
        TractorClient.MENU.setKey(TractorClient.MENU.getDefaultKey());
        // The file is corrupted and TractorHud restarted as at the start of a test; expanded()
        // must fall back to true and write the file again with expanded true.
        Files.writeString(file, "not json");
        Rig.restart(TractorHud.class, "loaded", false, "expanded", true);
        assertTrue(TractorHud.expanded());
        assertTrue(Files.readString(file).contains("\"expanded\":true"));
    }
}

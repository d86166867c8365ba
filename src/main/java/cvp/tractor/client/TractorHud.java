/*
 * Draws a key help panel at the bottom right while the local player rides a tractor with no screen
 * open and the GUI shown. It lists the current bindings next to the action each would perform
 * right now. Whether the panel is expanded is read lazily from a JSON file in the config directory
 * on first use and written back on each toggle. The first load of a file without the migration
 * flag also rebinds cleared work, brake and menu keys to their defaults.
 */
package cvp.tractor.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import cvp.tractor.TractorEntity;
import cvp.tractor.TrailerEntity;
import cvp.tractor.VehicleStatus;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.loading.FMLPaths;

/**
 * Client-side help panel listing the tractor controls while riding. Whether it is expanded is
 * kept in a config file.
 */
public final class TractorHud {
    /**
     * Set before reading, so a failed read is never retried. expanded stays true unless the file
     * says otherwise.
     */
    private static boolean loaded;
    private static boolean expanded = true;

    /**
     * Writes a temporary sibling and moves it over the file atomically, so a crash cannot leave
     * half a file, and errors are only logged. The migration flag is always written as true.
     */
    private static void save() {
        try {
            Path file = FMLPaths.CONFIGDIR.get().resolve("cvp-tractor-hud.json");
            Path temporary = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(temporary, "{\"expanded\":" + expanded + ",\"legacy_defaults_applied\":true}\n");
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (Exception exception) {
            System.getLogger("CVP").log(System.Logger.Level.WARNING, "Cannot save tractor HUD preference");
        }
    }

    private static void load() {
        if (loaded) return;
        loaded = true;
        Path file = FMLPaths.CONFIGDIR.get().resolve("cvp-tractor-hud.json");
        JsonObject preference = new JsonObject();
        try {
            if (Files.isRegularFile(file)) {
                // A missing file leaves the empty object, so expanded keeps its default of true.
                preference = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            }
            if (preference.has("expanded")) expanded = preference.get("expanded").getAsBoolean();
        } catch (Exception exception) {
            System.getLogger("CVP").log(System.Logger.Level.WARNING,
                    "Invalid tractor HUD preference; using expanded help");
        }
        // Once per config file: rebind cleared main keys to their defaults.
        if (!preference.has("legacy_defaults_applied")) {
            boolean changed = false;
            for (KeyMapping key : List.of(TractorClient.WORK, TractorClient.BRAKE, TractorClient.MENU)) {
                if (key.isUnbound()) {
                    key.setKey(key.getDefaultKey());
                    changed = true;
                }
            }
            if (changed) {
                // resetMapping rebuilds the key lookup so the restored bindings take effect at
                // once, and saving the options persists them.
                KeyMapping.resetMapping();
                Minecraft.getInstance().options.save();
            }
            // Written even when nothing changed, so the flag is stored and this block does not run
            // again for the same file.
            save();
        }
    }

    public static void initialize() {
        load();
    }

    public static boolean expanded() {
        load();
        return expanded;
    }

    /**
     * Flips the state and persists it immediately. If the save fails, the new state lasts for this
     * session only.
     */
    public static void toggle() {
        load();
        expanded = !expanded;
        save();
    }

    public static Component key(KeyMapping mapping) {
        return mapping.isUnbound() ? Component.translatable("hud.cvp.unbound") : mapping.getTranslatedKeyMessage();
    }

    public static Component state(boolean value) {
        return Component.translatable(value ? "gui.cvp.on" : "gui.cvp.off");
    }

    public static Component seed(TractorEntity tractor) {
        return tractor.selectedSeedDisplay().isEmpty()
                ? Component.translatable("gui.cvp.no_seed") : tractor.selectedSeedDisplay().getHoverName();
    }

    private static Component row(Component keys, Component action) {
        return Component.literal("[").append(keys).append("] ").append(action);
    }

    /**
     * Rows come in a fixed order. The work row needs a harvester or a rear tool, the seed row a
     * harvester or rear tool 2, and the ramp row a hitched trailer. The hitch row switches between
     * attach and detach.
     */
    public static List<Component> rows(TractorEntity tractor) {
        var options = Minecraft.getInstance().options;
        var result = new ArrayList<Component>();
        result.add(row(key(options.keyUp).copy().append(" / ").append(key(options.keyDown)),
                Component.translatable("hud.cvp.drive")));
        result.add(row(key(options.keyLeft).copy().append(" / ").append(key(options.keyRight)),
                Component.translatable("hud.cvp.steer")));
        // Show the effective key, including Minecraft's inventory key when cvp.menu is cleared.
        KeyMapping menuKey = TractorClient.MENU.isUnbound() ? options.keyInventory : TractorClient.MENU;
        result.add(row(key(menuKey), Component.translatable("hud.cvp.inventory")));
        if (tractor.hasHarvester() || tractor.rearTool() != 0) {
            result.add(row(key(TractorClient.WORK),
                    Component.translatable(tractor.working() ? "hud.cvp.tool.raise" : "hud.cvp.tool.lower",
                            VehicleStatus.toolName(tractor.hasHarvester(), tractor.rearTool()))));
        }
        result.add(row(key(TractorClient.BRAKE),
                Component.translatable(tractor.handbrake() ? "hud.cvp.release_brake" : "hud.cvp.apply_brake")));
        if (tractor.hasHarvester() || tractor.rearTool() == 2) {
            result.add(row(key(TractorClient.SEED), Component.translatable("hud.cvp.seed", seed(tractor))));
        }
        TrailerEntity trailer = tractor.trailer();
        if (trailer != null) {
            result.add(row(key(TractorClient.RAMP),
                    Component.translatable(trailer.ramp() ? "hud.cvp.close_ramp" : "hud.cvp.open_ramp")));
        }
        result.add(row(key(TractorClient.HITCH),
                Component.translatable(trailer == null ? "hud.cvp.attach" : "hud.cvp.detach")));
        result.add(row(key(options.keyShift), Component.translatable("hud.cvp.exit")));
        return result;
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        var minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.screen != null || minecraft.options.hideGui
                || !(minecraft.player.getVehicle() instanceof TractorEntity tractor)) {
            return;
        }
        load();
        var title = row(key(TractorClient.HELP),
                Component.translatable(expanded ? "hud.cvp.collapse" : "hud.cvp.expand"));
        var lines = expanded ? rows(tractor) : List.<Component>of();
        int width = 260;
        // Allows 11 pixels per row plus room for the title and the rebind hint, so 7 rows give a
        // height of 112.
        int height = expanded ? 35 + lines.size() * 11 : 22;
        // Shrink the panel so it takes at most 45% of the GUI width.
        float scale = Math.min(1F, graphics.guiWidth() * 0.45F / width);
        // The pose is scaled, so the screen edges are divided by scale. With a GUI 400 wide the
        // scale is 180/260 ≈ 0.69 and scaledWidth is about 566. The panel's right edge then lands
        // 8 pixels from the screen edge and its bottom 78 above the bottom.
        int scaledWidth = (int) ((graphics.guiWidth() - 8) / scale);
        int scaledHeight = (int) ((graphics.guiHeight() - 78) / scale);
        int x = scaledWidth - width;
        // On a short screen the panel is pinned 8 units below the top and may extend past the
        // bottom.
        int y = Math.max(8, scaledHeight - height);
        graphics.pose().pushPose();
        graphics.pose().scale(scale, scale, 1);
        graphics.fill(x, y, x + width, y + height, 0xD012191B);
        graphics.fill(x, y, x + 2, y + height, 0xFFBFA35E);
        graphics.drawString(minecraft.font, minecraft.font.plainSubstrByWidth(title.getString(), width - 16),
                x + 8, y + 7, 0xFFE6CE8A, false);
        if (expanded) {
            // Rows start 23 below the panel top, and the hint sits 2 below the last row, which
            // fits within the height of 35 plus 11 per row.
            int rowY = y + 23;
            for (Component line : lines) {
                graphics.drawString(minecraft.font,
                        minecraft.font.plainSubstrByWidth(line.getString(), width - 16),
                        x + 8, rowY, 0xFFEEF0EB, false);
                rowY += 11;
            }
            graphics.drawString(minecraft.font, Component.translatable("hud.cvp.rebind"),
                    x + 8, rowY + 2, 0xFFAAB7B1, false);
        }
        graphics.pose().popPose();
    }

    private TractorHud() {
    }
}

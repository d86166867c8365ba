/*
 * Turns the station screen's four buttons into menu button clicks sent to the server, and
 * refreshes labels and text from the menu's synced status values. Status 0 is the mode index, 1
 * the running flag, 2 the docked flag, and 4 and 5 the halves of the linked entity id. The panel
 * is painted with fills, and each slot gets an 18×18 frame copied from the vanilla chest texture.
 */
package cvp.tractor.client;

import cvp.tractor.StationMenu;
import cvp.tractor.VehicleStatus;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;

/**
 * Container screen of the station: mode, run state, vehicle link, filter and status lines.
 */
public final class StationScreen extends AbstractContainerScreen<StationMenu> {
    private static final ResourceLocation INVENTORY =
            ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");

    private Button mode;
    private Button active;
    private Button dock;

    public StationScreen(StationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = StationMenu.WIDTH;
        imageHeight = StationMenu.HEIGHT;
        inventoryLabelX = StationMenu.SLOT_X;
        inventoryLabelY = 130;
    }

    @Override
    protected void init() {
        super.init();
        // Ids 0 to 3 go through handleInventoryButtonClick to the server menu's button handler.
        // The first three buttons are kept in fields so containerTick can relabel them.
        mode = button("gui.cvp.mode.short.0", 0, 8, 24, 142, "tip.cvp.station.mode");
        active = button("gui.cvp.pause", 1, 156, 24, 72, "tip.cvp.station.active");
        dock = button("gui.cvp.connect", 2, 8, 48, 106, "tip.cvp.station.dock");
        button("gui.cvp.clear", 3, 120, 48, 108, "tip.cvp.station.filter");
    }

    /**
     * x and y are offsets from the panel's top-left corner, and every button is 20 pixels high.
     */
    private Button button(String label, int id, int x, int y, int width, String tooltip) {
        Button button = Button.builder(Component.translatable(label),
                        ignored -> minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id))
                .bounds(leftPos + x, topPos + y, width, 20).build();
        button.setTooltip(Tooltip.create(Component.translatable(tooltip)));
        addRenderableWidget(button);
        return button;
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Relabelled every tick from the synced values. For example, a status(0) of 2 shows the
        // mode.short.2 text followed by " >".
        mode.setMessage(Component.translatable("gui.cvp.mode.short." + menu.status(0)).append(" >"));
        active.setMessage(Component.translatable(menu.status(1) != 0 ? "gui.cvp.pause" : "gui.cvp.start"));
        dock.setMessage(Component.translatable(menu.status(2) != 0 ? "gui.cvp.disconnect" : "gui.cvp.connect"));
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int left = leftPos;
        int top = topPos;
        // Four fills form a bevel: a black outline, a dark grey shadow, a white highlight stopping
        // 3 pixels short of the bottom-right, and then the light grey body inset by 3 pixels.
        graphics.fill(left, top, left + imageWidth, top + imageHeight, 0xFF000000);
        graphics.fill(left + 1, top + 1, left + imageWidth - 1, top + imageHeight - 1, 0xFF555555);
        graphics.fill(left + 1, top + 1, left + imageWidth - 3, top + imageHeight - 3, 0xFFFFFFFF);
        graphics.fill(left + 3, top + 3, left + imageWidth - 3, top + imageHeight - 3, 0xFFC6C6C6);
        for (var slot : menu.slots) {
            // Slot coordinates mark the item's inner corner. So the 18×18 frame cut from the chest
            // texture at (7, 17) is drawn one pixel up and left.
            graphics.blit(INVENTORY, leftPos + slot.x - 1, topPos + slot.y - 1, 7.0F, 17.0F, 18, 18, 256, 256);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        // status(4) and status(5) are the entity id's low and high 16 bits. When docked but that
        // entity is not loaded on the client, the generic "connected" text is shown instead of a name.
        Entity vehicle = minecraft.level.getEntity(menu.status(4) & 0xFFFF | menu.status(5) << 16);
        // For id 70000 the halves are 4464 and 1, and 4464 | 1 << 16 rebuilds 70000. The mask
        // drops any sign bits above the low half.
        Component vehicleName = menu.status(2) == 0 ? Component.translatable("gui.cvp.disconnected")
                : vehicle == null ? Component.translatable("gui.cvp.connected")
                : vehicle.getDisplayName();
        var vehicleLabel = Component.translatable("gui.cvp.vehicle", vehicleName);
        // The label is cut to the panel width minus 16 pixels, so a long vehicle name cannot run
        // past the border.
        graphics.drawString(font, font.plainSubstrByWidth(vehicleLabel.getString(), imageWidth - 16),
                8, 74, 0x404040, false);
        graphics.drawString(font, VehicleStatus.station(menu.status(1) != 0, menu.status(2) != 0),
                8, 86, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.cvp.filter"), 176, 86, 0x404040, false);
        graphics.drawString(font, Component.translatable("gui.cvp.buffer"), 37, 94, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        renderTooltip(graphics, mouseX, mouseY);
        // The 18×18 area at panel offset (209, 85), beside the filter label, also shows the filter
        // tooltip on hover.
        if (isHovering(209, 85, 18, 18, mouseX, mouseY)) {
            graphics.renderTooltip(font, Component.translatable("tip.cvp.station.filter"), mouseX, mouseY);
        }
    }
}

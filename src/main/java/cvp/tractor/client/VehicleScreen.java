/*
 * Draws the container screen for a vehicle menu, sized from the menu's row count. Buttons send
 * container clicks to the server with index 0 for work, 1 for brake and 2 for seed, and labels
 * read menu status values: 0 for work, 1 for brake, 2 for the selected seed slot, and 3 and 4 for
 * the compost line. Which buttons and lines appear depends on the vehicle's harvester, rear tool
 * and composter.
 */
package cvp.tractor.client;

import cvp.tractor.TractorFarming;
import cvp.tractor.VehicleMenu;
import cvp.tractor.VehicleStatus;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.options.controls.KeyBindsScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class VehicleScreen extends AbstractContainerScreen<VehicleMenu> {
    private static final ResourceLocation INVENTORY =
            ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");

    public VehicleScreen(VehicleMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        imageWidth = VehicleMenu.WIDTH;
        // Each slot row adds 18 pixels; e.g. 3 rows give 54 plus HEIGHT_OFFSET.
        imageHeight = menu.rows * 18 + VehicleMenu.HEIGHT_OFFSET;
        inventoryLabelX = VehicleMenu.SLOT_X;
        // For 3 rows the inventory label sits at y 132.
        inventoryLabelY = menu.rows * 18 + 78;
    }

    @Override
    protected void init() {
        super.init();
        // With tools, work spans x 8 and width 86 and brake sits beside it at x 100; without
        // tools, brake takes work's place.
        if (hasTools()) button("gui.cvp.work", 0, 8, 86);
        button("gui.cvp.brake", 1, hasTools() ? 100 : 8, hasTools() ? 62 : 86);
        if (usesSeeds()) button("gui.cvp.seed", 2, 168, 60);
        // The key button sits in the top-right corner and passes this screen as parent, so the key
        // binds screen can return to it.
        addRenderableWidget(Button.builder(Component.translatable("gui.cvp.keys"), button ->
                minecraft.setScreen(new KeyBindsScreen(this, minecraft.options)))
                .bounds(leftPos + imageWidth - 58, topPos + 4, 50, 12).build());
    }

    /**
     * A null vehicle shows no tool controls; any nonzero rear tool counts as a tool, while seeds
     * need a harvester or rear tool 2.
     */
    private boolean hasTools() { return menu.vehicle != null && (menu.vehicle.hasHarvester()
            || menu.vehicle.rearTool() != 0); }
    private boolean usesSeeds() {
        return menu.vehicle != null && (menu.vehicle.hasHarvester() || menu.vehicle.rearTool() == 2);
    }

    /**
     * The index picks the click sent, the key shown and the tooltip; any value other than 0 or 1
     * is treated as seed.
     */
    private void button(String key, int server, int x, int width) {
        KeyMapping mapping = server == 0 ? TractorClient.WORK
                : server == 1 ? TractorClient.BRAKE : TractorClient.SEED;
        Button button = Button.builder(Component.translatable(key), click ->
                minecraft.gameMode.handleInventoryButtonClick(menu.containerId, server))
                .bounds(leftPos + x, topPos + 18, width, 20).build();
        button.setTooltip(Tooltip.create(Component.translatable(server == 0
                ? "tip.cvp.work" : server == 1 ? "tip.cvp.brake" : "tip.cvp.seed",
                TractorHud.key(mapping))));
        addRenderableWidget(button);
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Layered fills give a bevel: a black outline, grey at the lower right, a white highlight
        // at the upper left, then a light grey face.
        graphics.fill(leftPos, topPos, leftPos + imageWidth, topPos + imageHeight, 0xFF000000);
        graphics.fill(leftPos + 1, topPos + 1, leftPos + imageWidth - 1,
                topPos + imageHeight - 1, 0xFF555555);
        graphics.fill(leftPos + 1, topPos + 1, leftPos + imageWidth - 3,
                topPos + imageHeight - 3, 0xFFFFFFFF);
        graphics.fill(leftPos + 3, topPos + 3, leftPos + imageWidth - 3,
                topPos + imageHeight - 3, 0xFFC6C6C6);
        // Reuse a slot square from the large chest texture as each slot's background.
        for (Slot slot : menu.slots) graphics.blit(INVENTORY, leftPos + slot.x - 1,
                topPos + slot.y - 1, 7.0F, 17.0F, 18, 18, 256, 256);
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
        // Label positions are relative to the panel and placed below the slot rows.
        if (hasTools()) graphics.drawString(font, VehicleStatus.work(
                menu.vehicle.hasHarvester(), menu.vehicle.rearTool(), menu.status(0) != 0),
                8, menu.rows * 18 + 46, 0x404040, false);
        Component brake = VehicleStatus.brake(menu.status(1) != 0);
        // When the work line shares the row, brake is right-aligned 8 pixels from the edge;
        // otherwise it starts at the left.
        int centered = imageWidth - font.width(brake) - 8;
        graphics.drawString(font, brake, hasTools() ? centered : 8,
                menu.rows * 18 + 46, 0x404040, false);
        int selected = menu.status(2);
        // Status 2 is a slot index; values outside the vehicle's slots (0 to 26 for 3 rows), such
        // as −1, show no seed.
        ItemStack seed = selected >= 0 && selected < menu.rows * 9
                ? menu.slots.get(selected).getItem() : ItemStack.EMPTY;
        MutableComponent seedText = Component.translatable("gui.cvp.selected_seed",
                TractorFarming.plantable(seed) ? seed.getHoverName()
                        : Component.translatable("gui.cvp.no_seed"));
        // Trimmed to the panel width minus 16 pixels of margin.
        if (usesSeeds()) graphics.drawString(font, font.plainSubstrByWidth(
                seedText.getString(), imageWidth - 16), 8, menu.rows * 18 + 56, 0x404040, false);
        if (menu.vehicle != null && menu.vehicle.hasComposter())
            graphics.drawString(font, VehicleStatus.compost(menu.status(3), menu.status(4)),
                    8, menu.rows * 18 + 66, 0x404040, false);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // Drawn after super so the hovered item's tooltip appears above the screen.
        renderTooltip(graphics, mouseX, mouseY);
    }
}

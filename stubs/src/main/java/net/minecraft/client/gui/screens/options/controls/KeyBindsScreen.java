// Stand-in for Minecraft's KeyBindsScreen: only what cvp_integration calls, written from its calls.
package net.minecraft.client.gui.screens.options.controls;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** The controls screen; it lists the game keys and goes back to the screen it came from. */
public class KeyBindsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(Component.translatable("controls.keybinds.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawString(font, title, 8, 8, 0xFFFFFF, false);
        int y = 24;
        for (KeyMapping key : List.of(options.keyUp, options.keyDown, options.keyLeft,
                options.keyRight, options.keyShift, options.keyInventory)) {
            graphics.drawString(font, key.getName() + ": " + key.getTranslatedKeyMessage().getString(),
                    8, y, 0xFFFFFF, false);
            y += 11;
        }
    }

    @Override
    public void onClose() {
        minecraft.setScreen(lastScreen);
    }
}

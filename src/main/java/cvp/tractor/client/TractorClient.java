/*
 * Registers the tractor key bindings and, on every client tick, turns them into packets for the
 * server. While the local player rides a tractor with no screen open, each fresh press sends one
 * numbered TractorAction. The held movement keys are packed into a TractorInput bitmask that is
 * sent every tick, and the help key only toggles the local HUD. In any other state, queued presses
 * are drained so they cannot fire later, and an open inventory is swapped for the tractor's menu
 * action.
 */
package cvp.tractor.client;

import com.mojang.blaze3d.platform.InputConstants;

import cvp.tractor.TractorAction;
import cvp.tractor.TractorEntity;
import cvp.tractor.TractorInput;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.network.PacketDistributor;
import org.lwjgl.glfw.GLFW;

/**
 * Remappable tractor keys. While the local player rides a tractor, key presses are sent as
 * actions and the movement keys as input; otherwise queued presses are discarded.
 */
@EventBusSubscriber(modid = "cvp_integration", value = Dist.CLIENT)
public final class TractorClient {
    /**
     * The bindings count as active only with no screen open while riding a tractor. They report
     * conflicts with in-game and universal bindings, so sharing a key such as Space with jump is
     * flagged.
     */
    private static final IKeyConflictContext RIDING = new IKeyConflictContext() {
        @Override
        public boolean isActive() {
            var minecraft = Minecraft.getInstance();
            return minecraft.screen == null && minecraft.player != null
                    && minecraft.player.getVehicle() instanceof TractorEntity;
        }

        @Override
        public boolean conflicts(IKeyConflictContext other) {
            return other == this || other == KeyConflictContext.IN_GAME || other == KeyConflictContext.UNIVERSAL;
        }
    };

    private static KeyMapping key(String name, int defaultKey) {
        return new KeyMapping("key.cvp." + name, RIDING, InputConstants.Type.KEYSYM,
                defaultKey, "key.categories.cvp");
    }

    public static final KeyMapping WORK = key("work", GLFW.GLFW_KEY_J);
    public static final KeyMapping BRAKE = key("brake", GLFW.GLFW_KEY_SPACE);
    public static final KeyMapping MENU = key("menu", GLFW.GLFW_KEY_I);
    public static final KeyMapping SEED = key("seed", GLFW.GLFW_KEY_N);
    public static final KeyMapping RAMP = key("ramp", GLFW.GLFW_KEY_O);
    public static final KeyMapping HITCH = key("hitch", GLFW.GLFW_KEY_H);
    public static final KeyMapping HELP = key("help", GLFW.GLFW_KEY_K);

    public static final List<KeyMapping> KEYS = List.of(WORK, BRAKE, MENU, SEED, RAMP, HITCH, HELP);

    /**
     * Returns whether at least one click was queued and drains the rest, so several presses within
     * one tick produce a single action.
     */
    private static boolean pressed(KeyMapping key) {
        boolean once = key.consumeClick();
        while (key.consumeClick()) {
            // empty the queue
        }
        return once;
    }

    private static void discard() {
        for (KeyMapping key : KEYS) pressed(key);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Loads the HUD preference once a player exists, before the riding check, so the one-time
        // key migration runs even when not riding.
        if (minecraft.player != null) TractorHud.initialize();
        if (minecraft.player == null || !(minecraft.player.getVehicle() instanceof TractorEntity)) {
            discard();
            return;
        }
        // The vanilla inventory is replaced by the tractor's own menu.
        if (minecraft.screen instanceof InventoryScreen) {
            minecraft.setScreen(null);
            discard();
            // Sends the same action as the menu key, then a zero input that clears all movement
            // bits.
            PacketDistributor.sendToServer(new TractorAction(3));
            PacketDistributor.sendToServer(new TractorInput(0));
            return;
        }
        if (minecraft.screen != null) {
            discard();
            // Any other screen also sends zero input each tick, so movement keys held behind a
            // screen never reach the tractor.
            PacketDistributor.sendToServer(new TractorInput(0));
            return;
        }

        if (pressed(WORK)) PacketDistributor.sendToServer(new TractorAction(0));
        if (pressed(BRAKE)) PacketDistributor.sendToServer(new TractorAction(1));
        if (pressed(SEED)) PacketDistributor.sendToServer(new TractorAction(2));
        if (pressed(MENU)) PacketDistributor.sendToServer(new TractorAction(3));
        if (pressed(RAMP)) PacketDistributor.sendToServer(new TractorAction(4));
        if (pressed(HITCH)) PacketDistributor.sendToServer(new TractorAction(5));
        if (pressed(HELP)) TractorHud.toggle();

        // Bits are 1 forward, 2 back, 4 left and 8 right. Holding forward and left sends 5, and 0
        // is still sent when nothing is held.
        int buttons = 0;
        if (minecraft.options.keyUp.isDown()) buttons |= 1;
        if (minecraft.options.keyDown.isDown()) buttons |= 2;
        if (minecraft.options.keyLeft.isDown()) buttons |= 4;
        if (minecraft.options.keyRight.isDown()) buttons |= 8;
        PacketDistributor.sendToServer(new TractorInput(buttons));
    }

    private TractorClient() {
    }
}

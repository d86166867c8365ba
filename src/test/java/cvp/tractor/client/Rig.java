package cvp.tractor.client;

import cvp.tractor.TractorEntity;

import host.Loader;
import host.Session;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** Shared client setup: a session whose game folder is a temp dir, ground on both sides, placed vehicles. */
final class Rig {
    final Session game;

    Rig(Path dir) {
        Loader.gameDir = dir;
        game = new Session();
    }

    Rig ground(Block block) {
        game.ground(block, 20);
        return this;
    }

    /** Places the vehicle item on the ground at (x, 0, 0) and returns the server entity. */
    <T extends Entity> T place(String item, int x) {
        game.give(item, 1);
        game.useItemOn(new BlockPos(x, -1, 0), Direction.UP);
        List<Entity> all = game.level.getAllEntities();
        game.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        @SuppressWarnings("unchecked") T placed = (T) all.get(all.size() - 1);
        return placed;
    }

    /** Places a tractor, gets on with an empty hand and lets the client see it. */
    TractorEntity ride(String item) {
        TractorEntity tractor = place(item, 0);
        game.interact(tractor);
        game.tick(1);
        return tractor;
    }

    /** Everything the screen draws this frame, the mouse at (x, y). */
    List<GuiGraphics.Drawn> draw(Screen screen, int x, int y) {
        GuiGraphics graphics = new GuiGraphics(screen.width, screen.height);
        screen.render(graphics, x, y, 0);
        return graphics.drawn();
    }

    static List<String> texts(List<GuiGraphics.Drawn> drawn) {
        return drawn.stream().filter(d -> d.text() != null).map(GuiGraphics.Drawn::text).toList();
    }

    /** Clicks the widget whose label starts so, as the mouse would. */
    static void click(Screen screen, String label) {
        AbstractWidget widget = screen.children().stream()
                .filter(w -> w.getMessage().getString().startsWith(label)).findFirst().orElseThrow();
        screen.mouseClicked(widget.getX() + 1, widget.getY() + 1, 0);
    }

    /** A new game start for the mod's once-read client state: sets its static fields back. */
    static void restart(Class<?> type, Object... namesAndValues) {
        try {
            for (int i = 0; i < namesAndValues.length; i += 2) {
                var field = type.getDeclaredField((String) namesAndValues[i]);
                field.setAccessible(true);
                field.set(null, namesAndValues[i + 1]);
            }
        } catch (ReflectiveOperationException error) {
            throw new IllegalStateException(error);
        }
    }
}

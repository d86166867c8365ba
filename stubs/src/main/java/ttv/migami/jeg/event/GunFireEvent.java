// Stand-in for Just Enough Guns' GunFireEvent: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted on the game bus around a gun shot, on the side that fires. */
public class GunFireEvent extends Event {
    private final Player shooter;
    private final ItemStack stack;

    public GunFireEvent(Player shooter, ItemStack stack) {
        this.shooter = shooter;
        this.stack = stack;
    }

    public Player getEntity() {
        return shooter;
    }

    public ItemStack getStack() {
        return stack;
    }

    public boolean isClient() {
        return shooter.level().isClientSide;
    }

    /** Before the shot; cancelling it stops the shot. */
    public static class Pre extends GunFireEvent implements ICancellableEvent {
        public Pre(Player shooter, ItemStack stack) {
            super(shooter, stack);
        }
    }

    /** After the shot was fired. */
    public static class Post extends GunFireEvent {
        public Post(Player shooter, ItemStack stack) {
            super(shooter, stack);
        }
    }
}

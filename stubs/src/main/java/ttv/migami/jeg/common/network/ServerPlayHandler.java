// Stand-in for Just Enough Guns' ServerPlayHandler: only what cvp_integration's mixins target, written from them.
package ttv.migami.jeg.common.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;

import ttv.migami.jeg.common.Gun;
import ttv.migami.jeg.common.ShootTracker;
import ttv.migami.jeg.entity.projectile.ProjectileEntity;
import ttv.migami.jeg.event.GunEventBus;
import ttv.migami.jeg.event.GunFireEvent;
import ttv.migami.jeg.init.ModEntities;
import ttv.migami.jeg.item.GunItem;
import ttv.migami.jeg.util.GunModifierHelper;

/** The server's handling of a player's shoot request. */
public final class ServerPlayHandler {
    /**
     * Fires the gun in the player's main hand: skipped while its cooldown runs or when
     * GunFireEvent.Pre is cancelled; otherwise it puts the cooldown, spawns the bullet, posts
     * GunFireEvent.Post and ejects a casing. Returns the fire sound, or null when nothing fired.
     */
    public static ResourceLocation handleShoot(ServerPlayer player) {
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof GunItem item)) {
            return null;
        }
        ShootTracker tracker = ShootTracker.getShootTracker(player);
        if (tracker.hasCooldown(item) || NeoForge.EVENT_BUS.post(new GunFireEvent.Pre(player, stack)).isCanceled()) {
            return null;
        }
        Gun gun = item.getModifiedGun(stack);
        tracker.putCooldown(stack, item, gun);
        ServerLevel level = player.serverLevel();
        level.addFreshEntity(new ProjectileEntity(ModEntities.PROJECTILE.get(), level, player, stack, gun));
        ResourceLocation sound = getFireSound(player, stack, gun);
        NeoForge.EVENT_BUS.post(new GunFireEvent.Post(player, stack));
        GunEventBus.ejectCasing(level, player);
        return sound;
    }

    /** Silenced fire, else enchanted fire, else the plain fire sound; a missing one falls back to plain. */
    public static ResourceLocation getFireSound(Player player, ItemStack stack, Gun gun) {
        ResourceLocation sound = null;
        if (GunModifierHelper.isSilencedFire(stack)) {
            sound = gun.getSounds().getSilencedFire();
        } else if (stack.isEnchanted()) {
            sound = gun.getSounds().getEnchantedFire();
        }
        return sound != null ? sound : gun.getSounds().getFire();
    }

    private ServerPlayHandler() {
    }
}

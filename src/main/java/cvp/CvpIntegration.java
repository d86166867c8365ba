/*
 * Wires jeg gun handling, armor wear, damage and tooltips into the NeoForge game event bus. Before
 * a shot, the server side rejects it when the shooter is dead or using an item, when a shot was
 * already accepted in the same game tick, or when a minigun's cycle cannot fire. The client side
 * rejects it until that gun's pacing is ready. After a shot, client pacing gets the gun's modified
 * rate, while the server records the tick and passes the rate to the minigun cycle. Player ticks
 * advance each cycle, and minigun bullets hitting dragon armor have their wear passed through one
 * shared budget.
 */
package cvp;

import cvp.combat.MinigunCycle;
import cvp.combat.MinigunImpact;
import cvp.combat.ShotPacing;
import cvp.combat.WeakIdentityMap;
import cvp.combat.WeaponDamage;
import cvp.combat.WearBudget;
import cvp.progression.ProgressionRules;
import cvp.tractor.TractorRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.ArmorHurtEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import ttv.migami.jeg.common.Gun;
import ttv.migami.jeg.entity.projectile.ProjectileEntity;
import ttv.migami.jeg.event.GunFireEvent;
import ttv.migami.jeg.init.ModSyncedDataKeys;
import ttv.migami.jeg.item.GunItem;
import ttv.migami.jeg.network.PacketHandler;
import ttv.migami.jeg.network.message.S2CMessageUpdateGuns;
import ttv.migami.jeg.util.GunEnchantmentHelper;
import ttv.migami.jeg.util.GunModifierHelper;

@Mod("cvp_integration")
public final class CvpIntegration {
    /**
     * Shared by all armor events; it takes the target, shooter, slot ordinal, game time and hit
     * count, and returns the armor damage to apply.
     */
    private final WearBudget wear = new WearBudget();
    /**
     * Game time of the last server-accepted shot per player; beforeShot cancels any later shot in
     * that same tick.
     */
    private final WeakIdentityMap<Player, Long> lastAcceptedTick = new WeakIdentityMap<>();
    /**
     * Server-side minigun state per player, created in playerTick, checked by beforeShot and told
     * the fired rate by afterShot.
     */
    private final WeakIdentityMap<Player, MinigunCycle> cycles = new WeakIdentityMap<>();
    /**
     * Client-side pacing per player and per gun item, so each gun keeps its own timing.
     */
    private final WeakIdentityMap<Player, Map<Item, ShotPacing>> pacing = new WeakIdentityMap<>();
    /**
     * Armor ids whose wear from minigun bullets goes through the wear budget; other armor keeps
     * the damage the event computed.
     */
    private static final Set<String> DRAGON = Set.of(
            "dragonloot:dragon_helmet",
            "dragonloot:dragon_chestplate",
            "dragonloot:dragon_leggings",
            "dragonloot:dragon_boots");

    /**
     * The mod bus is used only for the tractor registration; every listener goes on the game bus,
     * with the static MinigunImpact handler beside the instance methods.
     */
    public CvpIntegration(IEventBus bus) {
        TractorRegistry.register(bus);
        new ProgressionRules();
        var game = NeoForge.EVENT_BUS;
        game.addListener(this::joined);
        game.addListener(this::armor);
        game.addListener(this::beforeShot);
        game.addListener(this::afterShot);
        game.addListener(this::playerTick);
        game.addListener(this::pvpDamage);
        game.addListener(MinigunImpact::knockback);
        game.addListener(this::tooltip);
    }

    /**
     * The ServerPlayer check skips client-side login events, so the gun update message is sent
     * from the server only.
     */
    private void joined(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            PacketHandler.getPlayChannel().sendToPlayer(() -> player, new S2CMessageUpdateGuns());
        }
    }

    /**
     * Only server-side hits from a jeg projectile with a known shooter and a minigun as its weapon
     * reach the loop.
     */
    private void armor(ArmorHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.level().isClientSide
                || !(event.getDamageSource().getDirectEntity() instanceof ProjectileEntity bullet)) {
            return;
        }
        Entity shooter = event.getDamageSource().getEntity();
        if (shooter == null || bullet.getWeapon() == null
                || !BuiltInRegistries.ITEM.getKey(bullet.getWeapon().getItem()).toString().equals("jeg:minigun")) {
            return;
        }
        for (EquipmentSlot slot : event.getArmorMap().keySet()) {
            String item = BuiltInRegistries.ITEM.getKey(event.getArmorItemStack(slot).getItem()).toString();
            if (DRAGON.contains(item)) {
                // The damage is truncated to int and capped at one: 3.7 becomes 3 and then 1,
                // while 0.5 becomes 0.
                int hits = Math.min(1, (int) event.getNewDamage(slot).floatValue());
                // The budget's return value replaces this piece's damage.
                event.setNewDamage(slot, wear.charge(target, shooter, slot.ordinal(), target.level().getGameTime(), hits));
            }
        }
    }

    /**
     * Only the first branch returns, so later checks still run after a cancel; nothing here
     * uncancels an event.
     */
    private void beforeShot(GunFireEvent.Pre event) {
        // Server side: a dead shooter, or one still using an item, is refused before any other
        // check.
        if (!event.isClient() && !(event.getEntity().isAlive() && !event.getEntity().isUsingItem())) {
            event.setCanceled(true);
            return;
        }
        if (event.isClient() && !pacing(event).ready(System.nanoTime())) {
            event.setCanceled(true);
        }
        // A player with no recorded tick gives null, which never equals the game time, so the
        // first shot passes.
        if (!event.isClient() && Objects.equals(lastAcceptedTick.get(event.getEntity()), event.getEntity().level().getGameTime())) {
            event.setCanceled(true);
        }
        // A minigun shot needs a cycle that playerTick has already created, and that cycle must
        // allow firing.
        if (!event.isClient() && isMinigun(event.getStack())) {
            MinigunCycle cycle = cycles.get(event.getEntity());
            if (cycle == null || !cycle.canFire()) {
                event.setCanceled(true);
            }
        }
    }

    /**
     * Looks up the enchantment id in the entity's registry access and returns its level on the
     * stack; an unregistered id or a stack without enchantments gives 0.
     */
    private static int enchant(ItemStack stack,
                               Entity entity,
                               String key) {
        var registry = entity.registryAccess().registryOrThrow(Registries.ENCHANTMENT);
        var enchantment = registry.getHolder(ResourceLocation.parse(key));
        return enchantment.map(reference -> stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY)
                .getLevel(reference)).orElse(0);
    }

    private void afterShot(GunFireEvent.Post event) {
        if (event.isClient() && event.getStack().getItem() instanceof GunItem item) {
            Gun gun = item.getModifiedGun(event.getStack());
            int rate = GunModifierHelper.getModifiedRate(event.getStack(),
                    GunEnchantmentHelper.getRate(event.getStack(), gun));
            // Records this shot's time and rate; the ready check in the next beforeShot uses them.
            pacing(event).accepted(System.nanoTime(), rate);
        }
        if (!event.isClient()) {
            lastAcceptedTick.put(event.getEntity(), event.getEntity().level().getGameTime());
            if (isMinigun(event.getStack())) {
                Gun gun = ((GunItem) event.getStack().getItem()).getModifiedGun(event.getStack());
                int rate = GunModifierHelper.getModifiedRate(
                        event.getStack(),
                        GunEnchantmentHelper.getRate(event.getStack(), gun));
                // A cycle is present here because beforeShot refuses minigun shots without one.
                cycles.get(event.getEntity()).fired(rate);
            }
        }
    }

    /**
     * Creates the player's item map and the item's ShotPacing on first use; later calls for the
     * same pair return that object.
     */
    private ShotPacing pacing(GunFireEvent event) {
        return pacing.computeIfAbsent(event.getEntity(), ignored -> new HashMap<>())
                .computeIfAbsent(event.getStack().getItem(), ignored -> new ShotPacing());
    }

    private static boolean isMinigun(ItemStack stack) {
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString().equals("jeg:minigun");
    }

    /**
     * A cycle is created the first tick a minigun is in the main hand, and it keeps ticking after
     * the minigun leaves, with false as its flag.
     */
    private void playerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        if (player.level().isClientSide) {
            return;
        }
        boolean minigun = isMinigun(player.getMainHandItem());
        if (minigun || cycles.containsKey(player)) {
            // The flag is true only while the minigun is held, the player is alive, the synced
            // shooting key is set and the reloading key is not.
            cycles.computeIfAbsent(player, ignored -> new MinigunCycle()).tick(
                    player.level().getGameTime(),
                    minigun && player.isAlive()
                            && ModSyncedDataKeys.SHOOTING.getValue(player)
                            && !ModSyncedDataKeys.RELOADING.getValue(player));
        }
    }

    private void pvpDamage(LivingIncomingDamageEvent event) {
        WeaponDamage.apply(event);
    }

    /**
     * Tooltips built without a player get no extra line.
     */
    private void tooltip(ItemTooltipEvent event) {
        if (event.getEntity() != null && isMinigun(event.getItemStack())) {
            event.getToolTip().add(Component.translatable("tooltip.cvp_integration.endgame_pressure")
                    .withStyle(ChatFormatting.GOLD));
        }
    }
}

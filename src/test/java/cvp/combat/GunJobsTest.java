/*
 * Drives JEG's own code paths inside a Session that has a server player and a client player:
 * shooting, projectile hits, tooltips, rate modifiers, cooldown tracking, fire sounds, casing
 * ejection and GUI rendering. Each test checks the results that cvp's listeners and mixins produce
 * on those paths. Helpers build JEG items, enchanted or tagged stacks, a second player two blocks
 * ahead, and bullets fired as the session's player. Tests that change global state, such as
 * FMLEnvironment.dist or bus listeners, restore it in finally blocks.
 */
package cvp.combat;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.PoseStack;
import host.Session;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.ArmorHurtEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;
import ttv.migami.jeg.client.handler.GunRenderingHandler;
import ttv.migami.jeg.client.handler.ShootingHandler;
import ttv.migami.jeg.common.Gun;
import ttv.migami.jeg.common.ShootTracker;
import ttv.migami.jeg.common.network.ServerPlayHandler;
import ttv.migami.jeg.entity.projectile.ProjectileEntity;
import ttv.migami.jeg.event.GunEventBus;
import ttv.migami.jeg.event.GunFireEvent;
import ttv.migami.jeg.init.ModEnchantments;
import ttv.migami.jeg.init.ModEntities;
import ttv.migami.jeg.init.ModSyncedDataKeys;
import ttv.migami.jeg.item.GunItem;
import ttv.migami.jeg.network.PacketHandler;
import ttv.migami.jeg.network.message.S2CMessageUpdateGuns;
import ttv.migami.jeg.util.GunModifierHelper;

/** Jobs 2 to 14 (job 6: WeaponDamageTest): the JEG paths that cvp's listeners and mixins join. */
class GunJobsTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own Session.
     */
    private final Session s = new Session();

    /**
     * Casts straight to GunItem, so any id not registered as a GunItem fails with
     * ClassCastException.
     */
    static GunItem item(String path) {
        return (GunItem) BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("jeg", path));
    }

    /**
     * Sets the enchantment to the given level through EnchantmentHelper.updateEnchantments and
     * returns the same stack, so calls can be chained.
     */
    static ItemStack enchant(ItemStack stack, ResourceKey<Enchantment> key, int level) {
        EnchantmentHelper.updateEnchantments(stack, enchantments -> enchantments.set(
                BuiltInRegistries.registry(Registries.ENCHANTMENT).getHolderOrThrow(key), level));
        return stack;
    }

    /**
     * Replaces the stack's whole custom data with the tag that fill builds.
     */
    static ItemStack tagged(ItemStack stack, Consumer<CompoundTag> fill) {
        CompoundTag tag = new CompoundTag();
        fill.accept(tag);
        stack.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return stack;
    }

    /**
     * The tests treat a null id from handleShoot as a refused shot.
     */
    private ResourceLocation shoot() {
        return ServerPlayHandler.handleShoot(s.player);
    }

    /** A second player two blocks in front of the session's player. */
    private ServerPlayer target() {
        ServerPlayer target = new ServerPlayer(s.server, s.level);
        target.setPos(0, 0, 2);
        return target;
    }

    /** A bullet from the session's player, as JEG's shot spawns it. */
    private ProjectileEntity bullet(String gun) {
        ItemStack stack = new ItemStack(item(gun));
        // The bullet gets the gun's modified Gun data, as a real shot would.
        return new ProjectileEntity(ModEntities.PROJECTILE.get(), s.level, s.player, stack, item(gun).getModifiedGun(stack));
    }

    private ItemStack clientHolds(String gun) {
        ItemStack stack = new ItemStack(item(gun));
        // Puts the gun in the client player's main hand, where the client shooting handler reads
        // it.
        s.client.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    @Test
    void job2LoginSendsGunUpdateToServerPlayersOnly() {
        List<PacketHandler.Sent> sent = PacketHandler.getPlayChannel().sent();
        // The sent log must already hold an S2CMessageUpdateGuns addressed to the session's server
        // player.
        assertTrue(sent.stream().anyMatch(m -> m.player() == s.player && m.message() instanceof S2CMessageUpdateGuns));
        // Logging in a client-side player must add no message to the log.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(s.client.player));
        assertEquals(sent.size(), PacketHandler.getPlayChannel().sent().size());
    }

    @Test
    void job3ServerRefusesDeadBusyAndSameTickShotsClientWaitsForPacing() throws InterruptedException {
        s.give("jeg:finger_gun", 1);
        // One tick passes before the first shot.
        s.tick(1);
        assertNotNull(shoot());
        assertNull(shoot(), "second shot in one tick");
        s.tick(1);
        s.player.startUsingItem(InteractionHand.MAIN_HAND);
        assertNull(shoot(), "shooter using an item");
        s.player.stopUsingItem();
        s.player.setHealth(0);
        assertNull(shoot(), "dead shooter");

        ItemStack held = clientHolds("finger_gun");
        // Firing on the client puts the gun on cooldown, and Pre events are cancelled until the
        // pacing allows another shot.
        ShootingHandler.get().fire(s.client.player, held);
        assertTrue(ShootTracker.getShootTracker(s.client.player).hasCooldown(item("finger_gun")));
        assertTrue(NeoForge.EVENT_BUS.post(new GunFireEvent.Pre(s.client.player, held)).isCanceled());
        // Sleeps in real time, since client pacing follows the clock and not game ticks; after 50
        // ms a Pre event goes through.
        Thread.sleep(50);
        assertFalse(NeoForge.EVENT_BUS.post(new GunFireEvent.Pre(s.client.player, held)).isCanceled());
    }

    @Test
    void job4MinigunFiresAfterTwelveHeldTicksOnServerAndClient() {
        ItemStack minigun = s.give("jeg:minigun", 1);
        // SHOOTING marks the trigger as held; the server accepts no minigun shot before twelve
        // held ticks.
        ModSyncedDataKeys.SHOOTING.setValue(s.player, true);
        s.tick(11);
        assertNull(shoot(), "11 held ticks");
        s.tick(1);
        assertNotNull(shoot());
        Gun.General data = item("minigun").getModifiedGun(minigun).getGeneral();
        // The modified data expects a fire timer of 12, a shooter pushback of -0.015 and withered
        // not disabled.
        assertEquals(List.of(12, -0.015F, false), List.of(data.getFireTimer(), data.getShooterPushback(), data.isWitheredDisabled()));

        Player local = s.client.player;
        clientHolds("minigun");
        ModSyncedDataKeys.SHOOTING.setValue(local, true);
        // Eleven client ticks with the trigger held put no cooldown on the minigun; the twelfth
        // does.
        for (int i = 0; i < 11; i++) ShootingHandler.get().tick(local);
        assertFalse(ShootTracker.getShootTracker(local).hasCooldown(item("minigun")), "client fired before spin-up");
        ShootingHandler.get().tick(local);
        assertTrue(ShootTracker.getShootTracker(local).hasCooldown(item("minigun")));
        // Releases the trigger and ticks once more, so the client handler ends with the trigger
        // let go.
        ModSyncedDataKeys.SHOOTING.setValue(local, false);
        ShootingHandler.get().tick(local);
    }

    @Test
    void job5MinigunHitsChargeDragonArmourOncePerTick() {
        ResourceLocation helmet = ResourceLocation.parse("dragonloot:dragon_helmet");
        // Registered only if absent, since the registries outlast a single test.
        if (!BuiltInRegistries.ITEM.containsKey(helmet)) {
            Registry.register(BuiltInRegistries.ITEM, helmet, new Item(new Item.Properties()));
        }
        ServerPlayer target = target();
        target.setItemSlot(EquipmentSlot.HEAD, new ItemStack(BuiltInRegistries.ITEM.get(helmet)));
        // The feet slot holds an item that isn't dragon gear, for comparison with the helmet.
        target.setItemSlot(EquipmentSlot.FEET, new ItemStack(Items.IRON_INGOT));
        List<Float> wear = new ArrayList<>();
        // Records the new head and feet damage at the lowest priority, after every other listener
        // has changed it.
        Consumer<ArmorHurtEvent> record = event -> {
            wear.add(event.getNewDamage(EquipmentSlot.HEAD));
            wear.add(event.getNewDamage(EquipmentSlot.FEET));
        };
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, record);
        try {
            bullet("minigun").onHitEntity(target);
            bullet("minigun").onHitEntity(target);
        } finally {
            // The listener is removed even if a hit throws, so later tests don't record into this
            // list.
            NeoForge.EVENT_BUS.unregister(record);
        }
        // The first hit charges 1 to both slots; the second charges the feet 1 again but the
        // helmet 0.
        assertEquals(List.of(1F, 1F, 0F, 1F), wear, "second hit in the tick wears the dragon helmet no more");
    }

    @Test
    void job7MinigunPvpHitPushesAQuarterAndNotAgainWithinFiveTicks() {
        ServerPlayer target = target();
        bullet("minigun").onHitEntity(target);
        // A full push is 0.4 along z, as the finger gun shows below; a minigun hit on a player
        // gives a quarter of that, 0.1.
        assertEquals(0.1, target.getDeltaMovement().z, 1e-6);
        target.setDeltaMovement(0, 0, 0);
        // Four ticks later is still inside the five-tick window, so the minigun pushes nothing.
        s.tick(4);
        bullet("minigun").onHitEntity(target);
        assertEquals(0.0, target.getDeltaMovement().z, "within 5 ticks");
        bullet("finger_gun").onHitEntity(target);
        assertEquals(0.4, target.getDeltaMovement().z, 1e-6, "other guns push in full");
    }

    @Test
    void job8MinigunTooltipGetsGoldLineOnlyWithAPlayer() {
        List<Component> lines = new ArrayList<>();
        // With a player, the last tooltip line is the gold "Endgame weapon" line.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(item("minigun")), s.player, lines));
        MutableComponent line = (MutableComponent) lines.getLast();
        assertTrue(line.getString().startsWith("Endgame weapon"));
        assertEquals(Set.of(ChatFormatting.GOLD), line.getFormats());
        List<Component> none = new ArrayList<>();
        // With no player, nothing is added.
        NeoForge.EVENT_BUS.post(new ItemTooltipEvent(new ItemStack(item("minigun")), null, none));
        assertTrue(none.isEmpty());
    }

    @Test
    void job9ModifiedRateKeepsBaselineAndTriggerFingerFloor() {
        ItemStack rifle = new ItemStack(item("assault_rifle"));
        // The assault rifle's modified rate is 4.
        assertEquals(4, item("assault_rifle").getModifiedGun(rifle).getGeneral().getRate());
        enchant(rifle, ModEnchantments.TRIGGER_FINGER, 2);
        // With trigger finger 2, an input rate of 1 comes out as 3, while 5 is kept as it is.
        assertEquals(3, GunModifierHelper.getModifiedRate(rifle, 1));
        assertEquals(5, GunModifierHelper.getModifiedRate(rifle, 5));
        // A stack that isn't a gun, with rate 0, still comes out as 1.
        assertEquals(1, GunModifierHelper.getModifiedRate(new ItemStack(Items.EGG), 0));
        ItemStack foreign = tagged(new ItemStack(item("assault_rifle")), tag -> tag.putString("GunId", "other:rifle"));
        // A GunId outside the jeg namespace gets rate 1 instead of the assault rifle's data.
        assertEquals(1, item("assault_rifle").getModifiedGun(foreign).getGeneral().getRate(), "not a JEG id");
    }

    @Test
    void job10ServerCooldownCountsGameTicksPerPlayerAndGun() {
        s.give("jeg:assault_rifle", 1);
        s.tick(1);
        assertNotNull(shoot());
        ShootTracker tracker = ShootTracker.getShootTracker(s.player);
        // The shot leaves 200 ms: four ticks of 50 ms.
        assertEquals(200, tracker.getRemaining(item("assault_rifle")));
        s.tick(1);
        // After one tick 150 ms remain, and the shot is refused.
        assertNull(shoot(), "150 ms left");
        s.tick(1);
        // After another tick 100 ms remain, which counts as ready.
        assertNotNull(shoot(), "the last 100 ms count as ready");
        // The new cooldown counts from the end of the old one: 100 ms left plus 200 ms gives 300.
        assertEquals(300, tracker.getRemaining(item("assault_rifle")));
        // Cooldowns are kept per gun and per player, so other guns and players show 0.
        assertEquals(0, tracker.getRemaining(item("minigun")));
        assertEquals(0, ShootTracker.getShootTracker(target()).getRemaining(item("assault_rifle")));
    }

    @Test
    void job11ServerFireSoundSilencedElseEnchantedOutOfWaterElsePlain() {
        Dist side = FMLEnvironment.dist;
        // The sound is chosen as on a dedicated server; the earlier side is put back in finally.
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        try {
            ItemStack rifle = enchant(new ItemStack(item("assault_rifle")), ModEnchantments.WITHERED, 1);
            Gun gun = item("assault_rifle").getModifiedGun(rifle);
            // Withered, out of water, gives the enchanted fire sound.
            assertEquals("jeg:item.assault_rifle.enchanted_fire", ServerPlayHandler.getFireSound(s.player, rifle, gun).toString());
            BlockPos eyes = BlockPos.containing(s.player.getX(), s.player.getEyeY(), s.player.getZ());
            // Water at eye level turns it back to the plain fire sound.
            s.level.setBlock(eyes, Blocks.WATER.defaultBlockState(), 3);
            assertEquals("jeg:item.assault_rifle.fire", ServerPlayHandler.getFireSound(s.player, rifle, gun).toString());
            // The Silenced tag wins over both.
            tagged(rifle, tag -> tag.putBoolean("Silenced", true));
            assertEquals("jeg:item.assault_rifle.silenced_fire", ServerPlayHandler.getFireSound(s.player, rifle, gun).toString());
        } finally {
            FMLEnvironment.dist = side;
        }
    }

    @Test
    void job12NoCasingWithoutAGunInTheMainHand() {
        s.give("jeg:finger_gun", 1);
        s.tick(1);
        // casingsEjected is a running total, so only the change is compared.
        int casings = GunEventBus.casingsEjected();
        shoot();
        assertEquals(casings + 1, GunEventBus.casingsEjected());
        s.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With an empty main hand, an ejection adds no casing.
        GunEventBus.ejectCasing(s.level, s.player);
        assertEquals(casings + 1, GunEventBus.casingsEjected(), "stale casing");
    }

    @Test
    void job13GunHudUsesTheModsOwnAtlas() throws ReflectiveOperationException {
        // GUI_ICONS_LOCATION is private, so it is read through reflection.
        Field atlas = GunRenderingHandler.class.getDeclaredField("GUI_ICONS_LOCATION");
        atlas.setAccessible(true);
        ResourceLocation location = (ResourceLocation) atlas.get(null);
        assertEquals("cvp_integration:textures/gui/gun_progress.png", location.toString());
        // The texture itself must be present on the classpath.
        assertNotNull(getClass().getResource("/assets/cvp_integration/textures/gui/gun_progress.png"));
    }

    /** The test resources' cvp/gun-gui-fit.json fits the minigun only. */
    @Test
    void job14GuiSlotGunsAreShiftedAndScaledByTheirFit() {
        // The one-element array lets the anonymous pose stack hand the captured matrix out.
        Matrix4f[] drawn = new Matrix4f[1];
        // Keeps the pose the gun is drawn with: the one the handler pops after drawing.
        PoseStack pose = new PoseStack() {
            @Override
            public void popPose() {
                // The matrix is copied before popping, while last() is still the entry the gun was
                // drawn with.
                drawn[0] = new Matrix4f(last().pose());
                super.popPose();
            }
        };
        var buffers = new MultiBufferSource.BufferSource();
        ItemStack minigun = new ItemStack(item("minigun"));
        // renderWeapon returns true for the minigun in the GUI context.
        assertTrue(GunRenderingHandler.get().renderWeapon(null, minigun, ItemDisplayContext.GUI, pose, buffers, 0xF000F0, 0));
        // m30 and m31 are the x and y translation and m00 the x scale, expected at 0.1, -0.05 and
        // 0.8 from the fit file.
        assertArrayEquals(new float[]{0.1F, -0.05F, 0.8F}, new float[]{drawn[0].m30(), drawn[0].m31(), drawn[0].m00()}, 1e-6F);
        assertEquals(new Matrix4f(), pose.last().pose(), "the pose is back where it was");
        // In the GROUND context the drawn pose stays the identity, so no fit is applied.
        GunRenderingHandler.get().renderWeapon(null, minigun, ItemDisplayContext.GROUND, pose, buffers, 0xF000F0, 0);
        assertEquals(new Matrix4f(), drawn[0], "only the GUI slot is fitted");
        // The assault rifle has no entry in the fit file, so its GUI pose stays the identity.
        GunRenderingHandler.get().renderWeapon(null, new ItemStack(item("assault_rifle")), ItemDisplayContext.GUI, pose, buffers, 0xF000F0, 0);
        assertEquals(new Matrix4f(), drawn[0], "a gun with no fit");
    }
}

/*
 * Checks cvp's hooks into other mods through their own entry points: ConfigTracker's watcher
 * threads, DragonLoot's RecipeGenerator, JEI plugins run by JeiHost, anvil updates with a
 * legendary book and villager trade events. Items of absent mods are registered on demand by
 * item(), and enchantments by enchantment(), so tests can share the built-in registries without
 * duplicate registrations. The anvil and trade tests post events on the NeoForge bus and read back
 * what the listeners set on them.
 */
package cvp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.craftjakob.configapi.config.Config;
import com.craftjakob.configapi.config.ConfigTracker;
import com.google.gson.JsonObject;
import com.upo.createeggproduction.compat.jei.ChickenCapturingCategory;
import com.upo.createeggproduction.compat.jei.CreateEggProductionJEIPlugin;
import cvp.client.EggJeiCompat;
import cvp.client.PackJeiPlugin;
import cvp.tractor.TractorRegistry;
import host.JeiHost;
import host.Session;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.dragonloot.compat.recipes.RecipeGenerator;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.entity.npc.VillagerTrades;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 16 to 21: the config watcher, DragonLoot recipes, JEI, legendary books and toolsmith trades. */
class OtherModsTest {
    /** An item of another mod, registered once as that mod would. */
    private static Item item(String id) {
        // An existing registration is reused, so calling item twice with one id, or with an id
        // another test already registered, never registers it twice.
        ResourceLocation key = ResourceLocation.parse(id);
        return BuiltInRegistries.ITEM.containsKey(key) ? BuiltInRegistries.ITEM.get(key)
                : Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties()));
    }

    /**
     * Starts tracking, then finds the watcher thread by its name, "Config watcher " followed by
     * the file name; orElseThrow fails the test if no such thread started.
     */
    private static Thread watch(ConfigTracker tracker, Config config, List<Throwable> seen) {
        tracker.trackConfig(config);
        Thread thread = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("Config watcher " + config.getFile().getFileName())).findFirst().orElseThrow();
        // Errors thrown on the watcher thread never reach the test thread, so they are collected
        // here instead.
        thread.setUncaughtExceptionHandler((t, error) -> seen.add(error));
        return thread;
    }

    @Test
    void stoppingATrackedConfigInterruptsItsWatcherQuietly(@TempDir Path dir) throws Exception {
        ConfigTracker tracker = new ConfigTracker();
        List<Throwable> seen = new CopyOnWriteArrayList<>();
        CountDownLatch reloading = new CountDownLatch(1);
        // Once a change is seen, reload counts the latch down and then sleeps for a minute, so the
        // watcher is still inside reload when tracking stops; the interrupt becomes the one
        // expected error.
        Config busy = new Config(dir.resolve("busy.toml")) {
            @Override
            public void reload() {
                reloading.countDown();
                try {
                    Thread.sleep(60_000);
                } catch (InterruptedException cut) {
                    throw new IllegalStateException("reload cut short");
                }
            }
        };
        Config calm = new Config(dir.resolve("calm.toml"));
        Thread quiet = watch(tracker, calm, seen);
        Thread other = watch(tracker, busy, seen);
        // Writing the file triggers busy's reload, and the latch confirms within 10 seconds that
        // the watcher got there before tracking stops.
        Files.writeString(busy.getFile(), "x");
        assertTrue(reloading.await(10, TimeUnit.SECONDS));
        // Stopping a config that was never tracked must not throw or disturb the two running
        // watchers.
        tracker.stopTrackingConfig(new Config(dir.resolve("untracked.toml")));
        // busy is stopped while its watcher sleeps in reload, so the interrupt comes out as
        // "reload cut short".
        tracker.stopTrackingConfig(busy);
        tracker.stopTrackingConfig(calm);
        // Each join waits at most 5 seconds; the isAlive check then fails if either watcher is
        // still running.
        quiet.join(5000);
        other.join(5000);
        assertFalse(quiet.isAlive() || other.isAlive());
        // calm's watcher must stop without any error, leaving busy's message as the only one seen.
        assertEquals(List.of("reload cut short"), seen.stream().map(Throwable::getMessage).toList());
    }

    @Test
    void pinnedDragonRecipesGetTheTemplateAndTheScaleTag() {
        // RECIPES is cleared first so the entries read below come from this addRecipes call alone.
        RecipeGenerator.RECIPES.clear();
        RecipeGenerator.addRecipes();
        List<String> additions = new ArrayList<>();
        // GEAR holds five pieces: every recipe must use the dragon upgrade template, and the first
        // four take the cvp:dragon_scales tag while the fifth keeps the dragon scale item.
        for (String path : RecipeGenerator.GEAR) {
            JsonObject recipe = RecipeGenerator.RECIPES.get(ResourceLocation.fromNamespaceAndPath("dragonloot", path)).getAsJsonObject();
            assertEquals("ender_dragon_loot:dragon_upgrade_template", recipe.getAsJsonObject("template").get("item").getAsString());
            additions.add(recipe.getAsJsonObject("addition").toString());
        }
        assertEquals(List.of("{\"tag\":\"cvp:dragon_scales\"}", "{\"tag\":\"cvp:dragon_scales\"}", "{\"tag\":\"cvp:dragon_scales\"}",
                "{\"tag\":\"cvp:dragon_scales\"}", "{\"item\":\"dragonloot:dragon_scale\"}"), additions);
        RecipeGenerator.RECIPES.clear();
        // With dragon_trident missing from GEAR, addRecipes is expected to throw
        // IllegalStateException.
        RecipeGenerator.GEAR.remove("dragon_trident");
        try {
            assertThrows(IllegalStateException.class, RecipeGenerator::addRecipes);
        } finally {
            // Puts dragon_trident back at index 2, its earlier place, so later tests see GEAR
            // unchanged even if the assertion fails.
            RecipeGenerator.GEAR.add(2, "dragon_trident");
        }
    }

    @Test
    void eggProductionInJeiIsTheModsOwnCategoryRecipeAndCatalyst() {
        // The first JeiHost.run happens before the collector item exists, so its catalyst comes
        // out empty.
        List<CreateEggProductionJEIPlugin> plugin = List.of(new CreateEggProductionJEIPlugin());
        // without the collector block the catalyst falls back to an empty stack
        assertTrue(JeiHost.run(plugin).catalysts(EggJeiCompat.TYPE).get(0).isEmpty());
        // Registering the collector item lets the second run find a real catalyst.
        Item collector = item("createeggproduction:egg_collector_block");
        JeiHost jei = JeiHost.run(plugin);
        // Category order is checked too: EggJeiCompat's type first, then the mod's own
        // ChickenCapturingCategory.
        assertEquals(List.of(EggJeiCompat.TYPE, ChickenCapturingCategory.TYPE), List.copyOf(jei.categories().keySet()));
        assertEquals(1, jei.recipes(EggJeiCompat.TYPE).size());
        assertEquals(collector, jei.catalysts(EggJeiCompat.TYPE).get(0).getItem());
        // ChickenCapturingCategory gets no catalyst at all.
        assertEquals(List.of(), jei.catalysts(ChickenCapturingCategory.TYPE));
        @SuppressWarnings("unchecked")
        var category = (IRecipeCategory<EggJeiCompat.EggRecipe>) jei.categories().get(EggJeiCompat.TYPE);
        // Slot index 2 of the laid-out recipe is the output, expected at x 104 and y 17 holding an
        // egg.
        JeiHost.Slot output = JeiHost.layout(category, new EggJeiCompat.EggRecipe()).get(2);
        assertEquals(List.of(104, 17, Items.EGG), List.of(output.x, output.y, output.stacks.get(0).getItem()));
    }

    @Test
    void packGuideHidesRegisteredDragonGearAddsAliasesAndPages() {
        new Session();
        // Only two dragon pieces are registered here, so only they can end up hidden.
        Item helmet = item("ender_dragon_loot:dragon_armor_helmet");
        Item sword = item("ender_dragon_loot:dragon_sword");
        Item template = item("ender_dragon_loot:dragon_upgrade_template");
        JeiHost jei = JeiHost.run(List.of(new PackJeiPlugin()));
        // the seven pieces that are not registered are left out
        assertEquals(List.of(helmet, sword), jei.hidden(UidContext.Ingredient).stream().map(s -> ((ItemStack) s).getItem()).toList());
        // Hidden ingredients and hidden recipes must be the same list.
        assertEquals(jei.hidden(UidContext.Ingredient), jei.hidden(UidContext.Recipe));
        Item tractor = TractorRegistry.TRACTOR_ITEM.get();
        // The tractor item gets four search aliases, in this order.
        assertEquals(List.of("tractor", "Traktor", "Werkstatt", "Little Tractor"), jei.aliases().get(tractor));
        assertTrue(jei.info().get(tractor).get(0).getString().startsWith("Place the tractor"));
        // The template's info page is checked by the start of its first line, as is the tractor's
        // above.
        assertTrue(jei.info().get(template).get(0).getString().startsWith("Used with the dragon upgrade template"));
    }

    /**
     * Every enchantment this class registers is created with this tag and added to it.
     */
    private static final TagKey<Enchantment> DAMAGE = TagKey.create(Registries.ENCHANTMENT, ResourceLocation.parse("exclusive_set/damage"));

    /**
     * Registers the enchantment on first use, accepting any item and tied to DAMAGE; later calls
     * return the existing holder.
     */
    private static Holder<Enchantment> enchantment(String id) {
        Registry<Enchantment> registry = BuiltInRegistries.registry(Registries.ENCHANTMENT);
        ResourceLocation key = ResourceLocation.parse(id);
        if (!registry.containsKey(key)) {
            registry.addToTag(DAMAGE, Registry.register(registry, key, new Enchantment(stack -> true, DAMAGE)));
        }
        return registry.getHolder(key).orElseThrow();
    }

    private static ItemStack enchanted(Item item, String id, int level) {
        ItemStack stack = new ItemStack(item);
        // Starts from no enchantments, so the stack ends up with exactly this one enchantment.
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        enchantments.set(enchantment(id), level);
        // Enchanted books keep their enchantments under STORED_ENCHANTMENTS and other items under
        // ENCHANTMENTS, so the one helper builds both.
        stack.set(item == Items.ENCHANTED_BOOK ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        return stack;
    }

    /** A cvp_legendary sharpness book of that level on the left stack, at the session's anvil. */
    private static AnvilUpdateEvent anvil(Session session, ItemStack left, int level) {
        ItemStack book = enchanted(Items.ENCHANTED_BOOK, "minecraft:sharpness", level);
        CompoundTag legendary = new CompoundTag();
        // The cvp_legendary flag in custom data is what makes this book legendary.
        legendary.putBoolean("cvp_legendary", true);
        book.set(DataComponents.CUSTOM_DATA, CustomData.of(legendary));
        // Posted with an empty name, zero cost and the session's player; the returned event
        // carries the output, cost and cancel state that listeners set.
        return NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, book, "", 0, session.player));
    }

    /**
     * Returns a session whose player has the cvp:dragon_kill advancement, the gate that legendary
     * upgrades need.
     */
    private static Session gated() {
        Session session = new Session();
        // The advancement is added to the server's set, and its "done" criterion is awarded to the
        // player.
        session.player.getAdvancements().award(session.server.getAdvancements().add(ResourceLocation.parse("cvp:dragon_kill")), "done");
        return session;
    }

    @Test
    void legendaryBookUpgradesBehindItsGateAtItsExactLevel() {
        Item sword = item("minecraft:diamond_sword");
        // A fresh Session whose player lacks the advancement gets the upgrade cancelled.
        assertTrue(anvil(new Session(), enchanted(sword, "minecraft:sharpness", 5), 8).isCanceled());
        Session session = gated();
        AnvilUpdateEvent done = anvil(session, enchanted(sword, "minecraft:sharpness", 5), 8);
        // Sharpness 5 plus a level 8 legendary book gives sharpness 8, at a cost of 32 levels and
        // one book used.
        assertEquals(List.of(8, 32L, 1), List.of(done.getOutput().get(DataComponents.ENCHANTMENTS).getLevel(enchantment("minecraft:sharpness")),
                done.getCost(), done.getMaterialCost()));
        // An unenchanted sword is refused.
        assertTrue(anvil(session, new ItemStack(sword), 7).isCanceled());
        // An enchanted book with no enchantments on the left is refused.
        assertTrue(anvil(session, new ItemStack(Items.ENCHANTED_BOOK), 8).isCanceled());
        // A sword with smite instead of sharpness is refused.
        assertTrue(anvil(session, enchanted(sword, "minecraft:smite", 1), 8).isCanceled());
    }

    @Test
    void priorWorkPenaltyDoublesPlusOneAndStopsAt39() {
        Session session = gated();
        List<Integer> penalties = new ArrayList<>();
        // Each prior repair cost goes through a level 8 upgrade on a fresh sword.
        for (int prior : new int[] {0, 5, 20}) {
            ItemStack sword = new ItemStack(item("minecraft:diamond_sword"));
            sword.set(DataComponents.REPAIR_COST, prior);
            penalties.add(anvil(session, sword, 8).getOutput().get(DataComponents.REPAIR_COST));
        }
        // The new cost is twice the prior cost plus one, capped at 39: 0 gives 1, 5 gives 11, and
        // 20 would give 41 but stops at 39.
        assertEquals(List.of(1, 11, 39), penalties);
    }

    /**
     * Starts each level from 1 to 5 with an empty list and returns what the listeners added.
     */
    private static Map<Integer, List<VillagerTrades.ItemListing>> trades(VillagerProfession profession) {
        Map<Integer, List<VillagerTrades.ItemListing>> trades = new HashMap<>();
        for (int level = 1; level <= 5; level++) trades.put(level, new ArrayList<>());
        NeoForge.EVENT_BUS.post(new VillagerTradesEvent(trades, profession));
        return trades;
    }

    @Test
    void toolsmithGainsAndesiteAlloyAtLevelTwoAndTrackAtFour() {
        new Session();
        Item alloy = item("create:andesite_alloy");
        Item track = item("create:track");
        Map<Integer, List<VillagerTrades.ItemListing>> trades = trades(VillagerProfession.TOOLSMITH);
        // Only levels 2 and 4 get a trade, one each.
        assertEquals(List.of(0, 1, 0, 1, 0), trades.values().stream().map(List::size).toList());
        // The listings are read with a null trader and a null random.
        MerchantOffer two = trades.get(2).get(0).getOffer(null, null);
        MerchantOffer four = trades.get(4).get(0).getOffer(null, null);
        // Level 2: 8 andesite alloy for 12 emeralds and 4 iron ingots.
        assertEquals(List.of(alloy, 8, new ItemCost(Items.EMERALD, 12), new ItemCost(Items.IRON_INGOT, 4)),
                List.of(two.getResult().getItem(), two.getResult().getCount(), two.getItemCostA(), two.getItemCostB().orElseThrow()));
        // Level 4: 16 track for 24 emeralds and 16 iron ingots.
        assertEquals(List.of(track, 16, new ItemCost(Items.EMERALD, 24), new ItemCost(Items.IRON_INGOT, 16)),
                List.of(four.getResult().getItem(), four.getResult().getCount(), four.getItemCostA(), four.getItemCostB().orElseThrow()));
        // A farmer profession made here gets no trades from these listeners.
        assertTrue(trades(new VillagerProfession("farmer")).values().stream().allMatch(List::isEmpty));
    }
}

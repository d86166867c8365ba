/*
 * Lets a flagged single-enchantment book raise an item past normal anvil limits, and adds two
 * toolsmith trades. The anvil check only acts when the right slot is an enchanted book whose
 * custom data has the boolean "cvp_legendary"; any other anvil input is left to normal handling.
 * For a flagged book, each failed check cancels the event so nothing is produced. The book's
 * enchantment is unlocked only when the player has completed the cvp advancement listed for it in
 * GATES, and its level must equal the one in LEVELS. Both handlers go on the NeoForge event bus
 * when an instance is constructed.
 */
package cvp.progression;

import java.util.Map;
import java.util.Optional;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.village.VillagerTradesEvent;

public final class ProgressionRules {
	/**
	 * Exact book level required per enchantment id. It shares its keys with GATES, so any
	 * enchantment that passes the gate also has a level here.
	 */
	private static final Map<String, Integer> LEVELS = Map.ofEntries(Map.entry("minecraft:sharpness", 8), Map.entry("minecraft:efficiency", 8), Map.entry("minecraft:protection", 5), Map.entry("minecraft:power", 7), Map.entry("minecraft:fortune", 4), Map.entry("minecraft:unbreaking", 4));
	/**
	 * Maps an enchantment id to the path of the cvp advancement that must be done before its book
	 * works. Enchantments not listed here are always refused.
	 */
	private static final Map<String, String> GATES = Map.ofEntries(Map.entry("minecraft:sharpness", "dragon_kill"), Map.entry("minecraft:efficiency", "industrial_master"), Map.entry("minecraft:protection", "wither"), Map.entry("minecraft:power", "frostmaw"), Map.entry("minecraft:fortune", "elder_guardian"), Map.entry("minecraft:unbreaking", "ferrous"));

	public ProgressionRules() {
		// The listeners are added per instance, so constructing this class is what turns both
		// rules on.
		NeoForge.EVENT_BUS.addListener(ProgressionRules::anvil);
		NeoForge.EVENT_BUS.addListener(ProgressionRules::trades);
	}

	public static void anvil(AnvilUpdateEvent e) {
		ItemStack book = e.getRight();
		CustomData data = book.get(DataComponents.CUSTOM_DATA);
		// Unflagged or missing-data books return without cancelling, so ordinary anvil recipes
		// still work.
		if (!book.is(Items.ENCHANTED_BOOK) || data == null || !data.copyTag().getBoolean("cvp_legendary")) return;
		ItemEnchantments stored = book.get(DataComponents.STORED_ENCHANTMENTS);
		// The book must hold exactly one stored enchantment, because only the first entry is read
		// below.
		if (stored == null || stored.size() != 1) { e.setCanceled(true); return; }
		var first = stored.entrySet().iterator().next();
		Holder<Enchantment> enchantment = first.getKey();
		// An enchantment with no registry key becomes "", which has no gate and is refused.
		String key = enchantment.unwrapKey().map(ResourceKey::location).map(ResourceLocation::toString).orElse("");
		if (!(e.getPlayer() instanceof ServerPlayer player)) { e.setCanceled(true); return; }
		String gate = GATES.get(key);
		AdvancementHolder advancement = gate == null ? null : player.server.getAdvancements().get(ResourceLocation.parse("cvp:" + gate));
		// A missing advancement and an unfinished one are treated the same way.
		if (advancement == null || !player.getAdvancements().getOrStartProgress(advancement).isDone()) { e.setCanceled(true); return; }
		ItemStack input = e.getLeft();
		ItemEnchantments existing = EnchantmentHelper.getEnchantmentsForCrafting(input);
		// Only a lone, non-book item is accepted, and only an exact level is. For example, a
		// sharpness book must be level 8, so level 7 cancels.
		if (!Integer.valueOf(first.getIntValue()).equals(LEVELS.get(key)) || input.getCount() != 1 || input.is(Items.ENCHANTED_BOOK)) { e.setCanceled(true); return; }
		// Refuses if the enchantment cannot go on the item, if the item already has it at the
		// book's level or higher, or if any other enchantment on the item clashes with it.
		if (!enchantment.value().canEnchant(input) || existing.getLevel(enchantment) >= first.getIntValue() || existing.keySet().stream().anyMatch(other -> !other.equals(enchantment) && !Enchantment.areCompatible(other, enchantment))) { e.setCanceled(true); return; }
		ItemStack result = input.copy();
		EnchantmentHelper.updateEnchantments(result, mutable -> mutable.set(enchantment, first.getIntValue()));
		if (e.getName() != null && !e.getName().isBlank()) result.set(DataComponents.CUSTOM_NAME, Component.literal(e.getName()));
		// The repair cost roughly doubles and is capped at 39. For example, a prior cost of 3
		// gives 7, and a prior cost of 20 gives min(39, 41) = 39.
		result.set(DataComponents.REPAIR_COST, Math.min(39, 2 * input.getOrDefault(DataComponents.REPAIR_COST, 0) + 1));
		e.setOutput(result);
		e.setCost(32);
		e.setMaterialCost(1);
	}

	public static void trades(VillagerTradesEvent e) {
		if (e.getType() != VillagerProfession.TOOLSMITH) return;
		// Adds to the level 2 and level 4 toolsmith trade lists. The arguments are the price, a
		// second price, the result, max uses, villager XP and the price multiplier.
		e.getTrades().get(2).add((entity, random) -> new MerchantOffer(new ItemCost(Items.EMERALD, 12), Optional.of(new ItemCost(Items.IRON_INGOT, 4)), stack("create:andesite_alloy", 8), 4, 5, 0.05f));
		e.getTrades().get(4).add((entity, random) -> new MerchantOffer(new ItemCost(Items.EMERALD, 24), Optional.of(new ItemCost(Items.IRON_INGOT, 16)), stack("create:track", 16), 2, 15, 0.05f));
	}

	private static ItemStack stack(String id, int count) {
		// Looks the item up by id in the item registry. The id must parse as a resource location.
		return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(id)), count);
	}
}

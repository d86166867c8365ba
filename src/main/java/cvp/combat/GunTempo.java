package cvp.combat;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import ttv.migami.jeg.util.ItemStackHelper;

/** Firing-tempo baseline, in ticks between shots, for the JEG inventory. */
public final class GunTempo {
    /**
     * Baseline ticks between shots, keyed by registry id; ids not listed fall back to 1 in
     * baseline. It holds 37 entries, the same count WeaponDamage.load requires of its profiles.
     */
    private static final Map<String, Integer> BASE = Map.ofEntries(
            Map.entry("jeg:abstract_gun", 4),
            Map.entry("jeg:assault_rifle", 4),
            Map.entry("jeg:atlantean_spear", 40),
            Map.entry("jeg:blossom_rifle", 4),
            Map.entry("jeg:bolt_action_rifle", 32),
            Map.entry("jeg:burst_rifle", 4),
            Map.entry("jeg:combat_pistol", 5),
            Map.entry("jeg:combat_rifle", 5),
            Map.entry("jeg:compound_bow", 10),
            Map.entry("jeg:custom_smg", 3),
            Map.entry("jeg:double_barrel_shotgun", 12),
            Map.entry("jeg:finger_gun", 1),
            Map.entry("jeg:flamethrower", 2),
            Map.entry("jeg:flare_gun", 24),
            Map.entry("jeg:grenade_launcher", 28),
            Map.entry("jeg:hollenfire_mk2", 4),
            Map.entry("jeg:holy_shotgun", 20),
            Map.entry("jeg:hypersonic_cannon", 14),
            Map.entry("jeg:infantry_rifle", 8),
            Map.entry("jeg:light_machine_gun", 4),
            Map.entry("jeg:minigun", 2),
            Map.entry("jeg:primitive_bow", 10),
            Map.entry("jeg:pump_shotgun", 28),
            Map.entry("jeg:repeating_shotgun", 28),
            Map.entry("jeg:revolver", 5),
            Map.entry("jeg:rocket_launcher", 120),
            Map.entry("jeg:semi_auto_pistol", 5),
            Map.entry("jeg:semi_auto_rifle", 6),
            Map.entry("jeg:service_rifle", 5),
            Map.entry("jeg:soulhunter_mk2", 4),
            Map.entry("jeg:subsonic_rifle", 5),
            Map.entry("jeg:supersonic_shotgun", 28),
            Map.entry("jeg:typhoonee", 40),
            Map.entry("jeg:waterpipe_shotgun", 12),
            Map.entry("jeg_cfg:fire_sweeper", 6),
            Map.entry("jeg_cfg:primitive_blowpipe", 40),
            Map.entry("jeg_cfg:vindicator_smg", 3));

    /**
     * A string GunId tag wins over the item's registry key. An unparsable GunId falls
     * back to the registry key. An id without a namespace comes back as "minecraft:…" and matches
     * no entry here.
     */
    public static String id(ItemStack stack) {
        CompoundTag tag = ItemStackHelper.getTag(stack);
        if (tag != null && tag.contains("GunId", Tag.TAG_STRING)) {
            var id = ResourceLocation.tryParse(tag.getString("GunId"));
            if (id != null) return id.toString();
        }
        return BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
    }
    public static boolean applies(String id) { return id.startsWith("jeg:") || id.startsWith("jeg_cfg:"); }
    /** The configured interval never drops below the listed baseline for a JEG gun. */
    public static int baseline(String id, int configured) { return Math.max(Math.max(1, configured), BASE.getOrDefault(id, 1)); }
    /** Haste raises firing frequency, so its tick interval shrinks. */
    public static int minimum(String id, int configured, int hasteLevel) {
        // Kept as long so baseline * factor cannot overflow int.
        long baseline = baseline(id, configured);
        // Gives factor 8, 7 or 6 for haste 0, 1 or 2; negative levels count as 0 and levels above
        // 2 count as 2.
        int factor = 8 - Math.max(0, Math.min(2, hasteLevel));
        // Ceiling of baseline * factor / 8, so the result never drops below 1. Example: baseline 5
        // at haste 2 gives (30 + 7) / 8 = 4 ticks.
        return (int)Math.min(Integer.MAX_VALUE, (baseline * factor + 7L) / 8L);
    }
    private GunTempo() {}
}

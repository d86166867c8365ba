/*
 * Rewrites incoming damage from JEG weapons on the server. Per-gun volley profiles are loaded once
 * from a bundled JSON resource when the class initialises. apply() looks up the shooting gun's
 * profile by GunTempo.id and scales the amount by the player or mob ratio. It then swaps
 * Withered's compounding bonus for a capped linear one, caps the result and multiplies by a
 * per-boss factor. Explosions from other JEG entities get a fixed reduction instead.
 */
package cvp.combat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

import ttv.migami.jeg.entity.projectile.ProjectileEntity;
import ttv.migami.jeg.init.ModEnchantments;
import ttv.migami.jeg.item.GunItem;
import ttv.migami.jeg.util.GunEnchantmentHelper;

/** Rebalanced direct-damage effective per-target multipliers for each JEG catalog entry. */
public final class WeaponDamage {
    public record Profile(double rawVolley, double playerVolley, double mobVolley) {
        /**
         * Example: raw 10, PvP 6 and PvE 8 give 0.6 against players and 0.8 against mobs; a raw
         * volley of zero leaves damage unchanged instead of dividing by zero.
         */
        public double multiplier(boolean playerTarget) { return rawVolley == 0.0 ? 1.0 : (playerTarget ? playerVolley : mobVolley) / rawVolley; }
    }
    private static final Map<String, Double> BOSS_GUN_FACTORS = Map.of(
            "mowziesmobs:frostmaw", 0.35,
            "mowziesmobs:umvuthi", 0.25);
    private static final Map<String, Profile> PROFILES = load();
    private static Map<String, Profile> load() {
        try (InputStream in = WeaponDamage.class.getResourceAsStream("/cvp/weapon-balance.json")) {
            if (in == null) throw new IllegalStateException("Missing weapon balance profiles");
            JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            TreeMap<String, Profile> values = new TreeMap<>();
            for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                JsonObject profile = entry.getValue().getAsJsonObject();
                Profile value = new Profile(profile.get("raw_volley").getAsDouble(),
                        profile.get("pvp_volley").getAsDouble(), profile.get("pve_volley").getAsDouble());
                // Summing the three values rejects NaN or infinity in any field with a single
                // test.
                if (!Double.isFinite(value.rawVolley() + value.playerVolley() + value.mobVolley())
                        || value.rawVolley() < 0 || value.playerVolley() < 0 || value.mobVolley() < 0) {
                    throw new IllegalStateException("Invalid balance profile " + entry.getKey());
                }
                values.put(entry.getKey(), value);
            }
            // Any failure here happens during static initialisation, so the class fails to load
            // rather than running with a partial table.
            if (values.size() != 37) throw new IllegalStateException("Incomplete JEG profile inventory");
            return Collections.unmodifiableMap(values);
        } catch (IOException exception) { throw new ExceptionInInitializerError(exception); }
    }
    public static Map<String, Profile> profiles() { return PROFILES; }
    public static void apply(LivingIncomingDamageEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        var source = event.getSource();
        Entity direct = source.getDirectEntity();
        boolean playerTarget = event.getEntity() instanceof Player;
        boolean explosion = source.is(DamageTypeTags.IS_EXPLOSION);
        // Per-boss scaling applied to all gun damage.
        String targetId = BuiltInRegistries.ENTITY_TYPE.getKey(event.getEntity().getType()).toString();
        double bossFactor = BOSS_GUN_FACTORS.getOrDefault(targetId, 1.0);
        if (direct instanceof ProjectileEntity projectile && projectile.getWeapon() != null && projectile.getWeapon().getItem() instanceof GunItem) {
            var weapon = projectile.getWeapon();
            Profile p = PROFILES.get(GunTempo.id(weapon));
            // A gun whose id has no profile keeps its damage untouched, boss factor included.
            if (p == null) return;
            /* Divides out a compounding 1.15 per Withered level and applies
             * at most a linear 10% (players) or 15% (mobs) per level instead,
             * counting up to ten levels. */
            int lvl = GunEnchantmentHelper.getEnchantmentLevel(weapon, ModEnchantments.WITHERED);
            double approvedStep = Math.pow(1.15, Math.max(0, lvl)), effectiveLevel = Math.min(10, Math.max(0, lvl));
            double step = Math.min(1 + (playerTarget ? .10 : .15) * effectiveLevel, approvedStep);
            // Example: Withered 2 against a player gives approvedStep 1.3225 and step 1.2, so
            // damage is scaled by about 0.907; at level 0 both are 1 and the ratio is neutral.
            double damage = event.getAmount() * p.multiplier(playerTarget) * step / approvedStep;
            // Caps come before the boss factor: a 50-damage explosive hit on a frostmaw is capped
            // to 40 and then scaled to 14.
            if (explosion) { event.setAmount((float)(Math.min(damage, playerTarget ? 12 : 40) * bossFactor)); return; }
            event.setAmount((float)(Math.min(damage, playerTarget ? 12 : 64) * bossFactor));
            return;
        }
        // Other explosions whose direct entity's class lies in JEG's entity package are reduced
        // here. For example, 20 damage to a player becomes 9, which is under the cap of 12, before
        // the boss factor is applied.
        if (explosion && direct != null && direct.getClass().getName().startsWith("ttv.migami.jeg.entity.")) {
            event.setAmount((float)(Math.min(event.getAmount() * (playerTarget ? .45 : .85), playerTarget ? 12 : 40) * bossFactor));
        }
    }
    private WeaponDamage() {}
}

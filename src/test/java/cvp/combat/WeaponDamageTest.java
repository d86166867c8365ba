/*
 * Checks how gun damage is rescaled on its way to a living target. Each case builds a damage
 * source whose causing entity is the session player, posts a LivingIncomingDamageEvent on the
 * NeoForge bus, and reads the amount left after every listener has run. Bullets are minigun
 * projectiles that carry the given stack, so enchantments on that stack reach the handlers.
 * Targets are a bare ServerPlayer or mobs created under borrowed type ids. The cases cover bullet
 * and explosion types, withered levels, and sources that must pass through unchanged.
 */
package cvp.combat;

import static cvp.combat.GunJobsTest.enchant;
import static cvp.combat.GunJobsTest.item;
import static org.junit.jupiter.api.Assertions.assertEquals;

import host.Session;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import org.junit.jupiter.api.Test;
import ttv.migami.jeg.entity.projectile.ProjectileEntity;
import ttv.migami.jeg.init.ModDamageTypes;
import ttv.migami.jeg.init.ModEnchantments;
import ttv.migami.jeg.init.ModEntities;

class WeaponDamageTest {
    /**
     * The game's own explosion damage type, checked next to the gun's bullet type.
     */
    private static final ResourceKey<DamageType> EXPLOSION = ResourceKey.create(Registries.DAMAGE_TYPE,
            ResourceLocation.withDefaultNamespace("explosion"));
    private final Session s = new Session();
    /**
     * This player only receives hits; s.player is the shooter in every damage source built here.
     */
    private final ServerPlayer player = new ServerPlayer(s.server, s.level);

    /**
     * The projectile's owner is always s.player, and its gun data is the minigun's gun as modified
     * by the given stack, so the stack's enchantments and tags decide what the handlers see.
     */
    private ProjectileEntity bullet(ItemStack weapon) {
        return new ProjectileEntity(ModEntities.PROJECTILE.get(), s.level, s.player, weapon,
                item("minigun").getModifiedGun(weapon));
    }

    /** A mob of that type id; the type is registered on first use. */
    private LivingEntity mob(String id) {
        ResourceLocation key = ResourceLocation.parse(id);
        // Registering only when the id is absent lets a second call, in this case or a later one,
        // reuse the type instead of registering the id again.
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(key)) {
            Registry.register(BuiltInRegistries.ENTITY_TYPE, key, EntityType.Builder.of(Cow::new, MobCategory.MISC).build(id));
        }
        // The builder's factory is Cow::new, so every entity it creates is a LivingEntity and the
        // cast holds.
        return (LivingEntity) BuiltInRegistries.ENTITY_TYPE.get(key).create(s.level);
    }

    private float damage(LivingEntity target, Entity direct, ResourceKey<DamageType> type, float amount) {
        // The direct entity may be a bullet, a projectile built without a weapon, or null; the
        // causing entity is always the session player.
        DamageSource source = new DamageSource(
                BuiltInRegistries.registry(Registries.DAMAGE_TYPE).getHolderOrThrow(type), direct, s.player);
        // getAmount on the posted event gives the damage after all listeners changed it, which is
        // what every assertion compares.
        return NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(target, source, amount)).getAmount();
    }

    @Test
    void loadsOneProfilePerBaseGun() {
        assertEquals(37, WeaponDamage.profiles().size());
    }

    @Test
    void job6WitheredMinigunBulletHitsAPlayerForLess() {
        player.setPos(0, 0, 2);
        bullet(enchant(new ItemStack(item("minigun")), ModEnchantments.WITHERED, 3)).onHitEntity(player);
        // With withered level 3 the hit is 1.3 / 1.15^3 = 1.3 / 1.520875 ≈ 0.855, leaving the
        // player at about 19.145 of 20.
        assertEquals(20 - 1.3 / Math.pow(1.15, 3), player.getHealth(), 1e-5);
    }

    @Test
    void capsWitheredStepsBossFactorsAndOtherJegExplosions() {
        ProjectileEntity minigun = bullet(new ItemStack(item("minigun")));
        LivingEntity mob = mob("mowziesmobs:foliaath"), frostmaw = mob("mowziesmobs:frostmaw");
        // A 100-point bullet becomes 12 on a player, 64 on a plain mob, 64 × 0.35 = 22.4 on
        // frostmaw and 16 on umvuthi; an explosion from the same projectile gives 12 on the player
        // and 40 on the mob.
        assertEquals(12, damage(player, minigun, ModDamageTypes.BULLET, 100));
        assertEquals(64, damage(mob, minigun, ModDamageTypes.BULLET, 100));
        assertEquals(64 * 0.35F, damage(frostmaw, minigun, ModDamageTypes.BULLET, 100), 1e-4);
        assertEquals(16, damage(mob("mowziesmobs:umvuthi"), minigun, ModDamageTypes.BULLET, 100), 1e-4);
        assertEquals(12, damage(player, minigun, EXPLOSION, 100));
        assertEquals(40, damage(mob, minigun, EXPLOSION, 100));

        ProjectileEntity withered = bullet(enchant(new ItemStack(item("minigun")), ModEnchantments.WITHERED, 3));
        // Level 3 on a mob turns a 10-point hit into 14.5 / 1.520875 ≈ 9.53.
        assertEquals(14.5 / Math.pow(1.15, 3), damage(mob, withered, ModDamageTypes.BULLET, 10), 1e-4);
        withered = bullet(enchant(new ItemStack(item("minigun")), ModEnchantments.WITHERED, 20));
        // Level 20 on a player: 1.15^20 ≈ 16.37, so the same 10-point hit becomes 20 / 16.37 ≈
        // 1.22.
        assertEquals(20 / Math.pow(1.15, 20), damage(player, withered, ModDamageTypes.BULLET, 10), 1e-4);

        // Built with no shooter or weapon stack; its explosions are still rescaled, 10 to 4.5 on a
        // player and 100 to 40 × 0.35 = 14 on frostmaw.
        ProjectileEntity grenade = new ProjectileEntity(ModEntities.PROJECTILE.get(), s.level);
        assertEquals(4.5, damage(player, grenade, EXPLOSION, 10), 1e-4);
        assertEquals(40 * 0.35F, damage(frostmaw, grenade, EXPLOSION, 100), 1e-4);
        // Three hits keep their amount: a bullet type from this projectile, an explosion with no
        // direct entity, and a bullet whose GunId has no profile.
        assertEquals(10, damage(frostmaw, grenade, ModDamageTypes.BULLET, 10), "not an explosion");
        assertEquals(10, damage(player, null, EXPLOSION, 10), "not from JEG");
        ItemStack unknown = GunJobsTest.tagged(new ItemStack(item("minigun")), tag -> tag.putString("GunId", "jeg:unknown"));
        assertEquals(100, damage(player, bullet(unknown), ModDamageTypes.BULLET, 100), "a gun with no profile");
    }
}

// Stand-in for Just Enough Guns' Gun: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.common;

import net.minecraft.resources.ResourceLocation;

/** A gun's data: General (timing), Projectile (bullet) and Sounds. */
public class Gun {
    private final General general;
    private final Projectile projectile;
    private final Sounds sounds;

    public Gun(General general, Projectile projectile, Sounds sounds) {
        this.general = general;
        this.projectile = projectile;
        this.sounds = sounds;
    }

    public General getGeneral() {
        return general;
    }

    public Projectile getProjectile() {
        return projectile;
    }

    public Sounds getSounds() {
        return sounds;
    }

    /** A deep copy, so changes to it leave this gun alone. */
    public Gun copy() {
        return new Gun(general.copy(), projectile.copy(), sounds.copy());
    }

    /** Fields are not final: cvp's GunGeneralAccessor sets them. */
    public static class General {
        /** Ticks between shots. */
        private int rate;
        /** Ticks the trigger must be held before the gun fires. */
        private int fireTimer;
        private float shooterPushback;
        private boolean witheredDisabled;

        public General(int rate, int fireTimer, float shooterPushback, boolean witheredDisabled) {
            this.rate = rate;
            this.fireTimer = fireTimer;
            this.shooterPushback = shooterPushback;
            this.witheredDisabled = witheredDisabled;
        }

        public int getRate() {
            return rate;
        }

        public int getFireTimer() {
            return fireTimer;
        }

        public float getShooterPushback() {
            return shooterPushback;
        }

        public boolean isWitheredDisabled() {
            return witheredDisabled;
        }

        public General copy() {
            return new General(rate, fireTimer, shooterPushback, witheredDisabled);
        }
    }

    public static class Projectile {
        private float damage;
        /** Blocks travelled per tick. */
        private double speed;

        public Projectile(float damage, double speed) {
            this.damage = damage;
            this.speed = speed;
        }

        public float getDamage() {
            return damage;
        }

        public double getSpeed() {
            return speed;
        }

        public Projectile copy() {
            return new Projectile(damage, speed);
        }
    }

    public static class Sounds {
        private ResourceLocation fire;
        private ResourceLocation enchantedFire;
        private ResourceLocation silencedFire;

        public Sounds(ResourceLocation fire, ResourceLocation enchantedFire, ResourceLocation silencedFire) {
            this.fire = fire;
            this.enchantedFire = enchantedFire;
            this.silencedFire = silencedFire;
        }

        public ResourceLocation getFire() {
            return fire;
        }

        public ResourceLocation getEnchantedFire() {
            return enchantedFire;
        }

        public ResourceLocation getSilencedFire() {
            return silencedFire;
        }

        public Sounds copy() {
            return new Sounds(fire, enchantedFire, silencedFire);
        }
    }
}

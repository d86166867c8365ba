// Stand-in for Minecraft's Animal: only what cvp_integration calls, written from its calls.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A farm animal, which a player can lead on a leash. */
public abstract class Animal extends LivingEntity {
    private Entity leashHolder;

    protected Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public Entity getLeashHolder() {
        return leashHolder;
    }

    public boolean isLeashed() {
        return leashHolder != null;
    }

    public void setLeashedTo(Entity holder, boolean broadcast) {
        leashHolder = holder;
    }

    /** Lets go of the leash; the stand-in has no lead item to drop. */
    public void dropLeash(boolean broadcast, boolean dropItem) {
        leashHolder = null;
    }
}

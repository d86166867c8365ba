// Stand-in for NeoForge's ArmorHurtEvent: the durability damage each worn armor piece is about to take; written from cvp's calls.
package net.neoforged.neoforge.event.entity.living;

import java.util.Map;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ArmorHurtEvent extends Event implements ICancellableEvent {
    private final Map<EquipmentSlot, ArmorEntry> armorMap;
    private final LivingEntity entity;
    private final DamageSource damageSource;

    public ArmorHurtEvent(Map<EquipmentSlot, ArmorEntry> armorMap, LivingEntity entity, DamageSource damageSource) {
        this.armorMap = armorMap;
        this.entity = entity;
        this.damageSource = damageSource;
    }

    public LivingEntity getEntity() {
        return entity;
    }

    public DamageSource getDamageSource() {
        return damageSource;
    }

    public Map<EquipmentSlot, ArmorEntry> getArmorMap() {
        return armorMap;
    }

    public ItemStack getArmorItemStack(EquipmentSlot slot) {
        ArmorEntry entry = armorMap.get(slot);
        return entry == null ? ItemStack.EMPTY : entry.armorItemStack;
    }

    /** The damage the piece will take; null for a slot not in the map. */
    public Float getNewDamage(EquipmentSlot slot) {
        ArmorEntry entry = armorMap.get(slot);
        return entry == null ? null : entry.newDamage;
    }

    public void setNewDamage(EquipmentSlot slot, float damage) {
        ArmorEntry entry = armorMap.get(slot);
        if (entry != null) {
            entry.newDamage = damage;
        }
    }

    /** One worn piece: its stack, the damage first computed and the damage it will take. */
    public static class ArmorEntry {
        public final ItemStack armorItemStack;
        public final float originalDamage;
        public float newDamage;

        public ArmorEntry(ItemStack armorItemStack, float damage) {
            this.armorItemStack = armorItemStack;
            this.originalDamage = damage;
            this.newDamage = damage;
        }
    }
}

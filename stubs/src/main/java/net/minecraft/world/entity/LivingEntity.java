// Stand-in for Minecraft's LivingEntity: only what cvp_integration calls, written from its calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.ArmorHurtEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;

/**
 * An entity with health, equipment and effects. hurt() posts LivingIncomingDamageEvent, takes the
 * health and knocks the target away from the attacker (LivingKnockBackEvent).
 */
public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    /**
     * Health is a plain field in this stub, whereas Minecraft keeps it in synched entity data so
     * that clients see it.
     */
    private float health = getMaxHealth();
    private ItemStack useItem = ItemStack.EMPTY;
    public float yBodyRot;
    public float yHeadRot;
    public boolean swinging;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /**
     * This stub defines nothing, whereas Minecraft registers health, effect and other
     * living-entity values here.
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", health);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0F, Math.min(getMaxHealth(), health));
    }

    /**
     * This stub always returns 20, whereas Minecraft reads the max health attribute.
     */
    public float getMaxHealth() {
        return 20F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0F;
    }

    /**
     * This stub always returns 1, whereas Minecraft reads the scale attribute.
     */
    public float getScale() {
        return 1F;
    }

    /**
     * Server only. The damage event may cancel or change the amount; what is left comes off the
     * health, and the attacker (if any) knocks the target back by 0.4.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Unlike Minecraft, this stub has no invulnerability window after a hit and no armor or
        // effect reduction, so the event's amount comes straight off health.
        if (level().isClientSide || isInvulnerableTo(source) || !isAlive()) return false;
        LivingIncomingDamageEvent event = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (event.isCanceled()) return false;
        hurtArmor(source, event.getAmount());
        setHealth(health - Math.max(0F, event.getAmount()));
        markHurt();
        Entity attacker = source.getDirectEntity() != null ? source.getDirectEntity() : source.getEntity();
        if (attacker != null) knockback(0.4, attacker.getX() - getX(), attacker.getZ() - getZ());
        if (health <= 0F) die(source);
        return true;
    }

    /**
     * Each worn armor piece is to take max(1, damage / 4) durability; ArmorHurtEvent may change
     * that. The stand-in's items keep no durability, so nothing more happens.
     */
    private void hurtArmor(DamageSource source, float amount) {
        Map<EquipmentSlot, ArmorHurtEvent.ArmorEntry> armor = new EnumMap<>(EquipmentSlot.class);
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST,
                EquipmentSlot.HEAD}) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty()) armor.put(slot, new ArmorHurtEvent.ArmorEntry(stack, Math.max(1, (int) (amount / 4F))));
        }
        if (!armor.isEmpty()) NeoForge.EVENT_BUS.post(new ArmorHurtEvent(armor, this, source));
    }

    /** A dead entity other than a player leaves the level. */
    protected void die(DamageSource source) {
        discard();
    }

    /** Pushes the entity away from the direction (x, z) points to; LivingKnockBackEvent may change or cancel it. */
    public void knockback(double strength, double x, double z) {
        // Knockback resistance is not applied here, unlike Minecraft.
        LivingKnockBackEvent event = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength, x, z));
        if (event.isCanceled()) return;
        double push = event.getStrength();
        double length = Math.hypot(event.getRatioX(), event.getRatioZ());
        if (push <= 0.0 || length < 1.0E-5) return;
        double dx = event.getRatioX() / length * push;
        double dz = event.getRatioZ() / length * push;
        Vec3 old = getDeltaMovement();
        setDeltaMovement(old.x / 2.0 - dx, onGround() ? Math.min(0.4, old.y / 2.0 + push) : old.y, old.z / 2.0 - dz);
    }

    // Equipment

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    /**
     * This stub ignores updateSelf and sends no swing animation, unlike Minecraft.
     */
    public void swing(InteractionHand hand, boolean updateSelf) {
        swinging = true;
        swingingArm = hand;
    }

    // Effects

    public boolean addEffect(MobEffectInstance effect) {
        // This stub always succeeds and replaces any existing instance of the same effect, whereas
        // Minecraft can refuse an effect or merge it with the one already active.
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    // Rotation

    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    public float getYHeadRot() {
        return yHeadRot;
    }

    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    /** Leaving a vehicle puts the entity where the vehicle says. */
    @Override
    public void stopRiding() {
        Entity vehicle = getVehicle();
        super.stopRiding();
        if (vehicle != null && !vehicle.isRemoved()) {
            Vec3 exit = vehicle.getDismountLocationForPassenger(this);
            moveTo(exit.x, exit.y, exit.z, getYRot(), getXRot());
        }
    }
}

// Stand-in for Minecraft's Player: only what cvp_integration calls, written from its calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * A player: an inventory whose selected hotbar slot is the main hand, abilities, a permission
 * level, the open menu, and the chat and action-bar messages it was shown.
 */
public abstract class Player extends LivingEntity {
    private static final int OFFHAND_SLOT = 40;
    private static final int FIRST_ARMOR_SLOT = 36;

    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final List<Component> chatMessages = new ArrayList<>();
    private final List<Component> actionBarMessages = new ArrayList<>();
    private int permissionLevel;
    /** The open menu, or null when none is open. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean hasPermissions(int level) {
        return permissionLevel >= level;
    }

    /** Stand-in: the operator level (0 to 4) the server gives this player. */
    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public boolean mayBuild() {
        return abilities.mayBuild;
    }

    /** Sneaking: the secondary use of items and entities. */
    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    /** Whether this player may hurt the other (no teams here, so always). */
    public boolean canHarmPlayer(Player other) {
        return true;
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.invulnerable;
    }

    /** Shows the message in chat, or above the hotbar when actionBar. */
    public void displayClientMessage(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    /** Stand-in: the chat messages shown so far. */
    public List<Component> getChatMessages() {
        return chatMessages;
    }

    /** Stand-in: the action-bar messages shown so far. */
    public List<Component> getActionBarMessages() {
        return actionBarMessages;
    }

    /** The hands and armor live in the inventory: main hand is the selected hotbar slot. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(inventorySlot(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(inventorySlot(slot), stack);
    }

    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selected;
            case OFFHAND -> OFFHAND_SLOT;
            case FEET -> FIRST_ARMOR_SLOT;
            case LEGS -> FIRST_ARMOR_SLOT + 1;
            case CHEST -> FIRST_ARMOR_SLOT + 2;
            case HEAD -> FIRST_ARMOR_SLOT + 3;
        };
    }

    /** The level ticks each player; PlayerTickEvent.Post follows on both sides. */
    @Override
    public void tick() {
        super.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }

    /** A dead player stays in the level until it respawns. */
    @Override
    protected void die(DamageSource source) {
    }
}

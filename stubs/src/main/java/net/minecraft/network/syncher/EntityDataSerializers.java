// Stand-in for Minecraft's EntityDataSerializers: only what cvp_integration calls, written from its calls.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    /**
     * Only copying here; Minecraft's serializers also encode values for the network.
     */
    public static final EntityDataSerializer<Integer> INT = EntityDataSerializer.of(value -> value);
    public static final EntityDataSerializer<Float> FLOAT = EntityDataSerializer.of(value -> value);
    public static final EntityDataSerializer<Boolean> BOOLEAN = EntityDataSerializer.of(value -> value);
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = EntityDataSerializer.of(ItemStack::copy);

    private EntityDataSerializers() {
    }
}

// Stand-in for Minecraft's BlockState: only what cvp_integration calls, written from its calls.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A block plus the values of its properties. A property never set reads as its first possible
 * value (age 0, false, the first enum constant). States are values: equal block and values make
 * equal states.
 */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block) {
        this(block, Map.of());
    }

    private BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block other) {
        return block == other;
    }

    /** Whether the block is in the tag of the block registry. */
    public boolean is(TagKey<Block> tag) {
        return BuiltInRegistries.registry(Registries.BLOCK).wrapAsHolder(block).is(tag);
    }

    public boolean isAir() {
        return block.properties.isAir;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        return value != null ? (T) value : property.getPossibleValues().get(0);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set " + property + " to " + value);
        }
        Map<Property<?>, Comparable<?>> copy = new HashMap<>(values);
        copy.put(property, value);
        return new BlockState(block, Map.copyOf(copy));
    }

    public VoxelShape getCollisionShape(Level level, BlockPos pos) {
        return block.getCollisionShape(this, level, pos);
    }

    /** A full opaque cube: here, any block whose collision fills the whole cell. */
    public boolean isSolidRender(Level level, BlockPos pos) {
        VoxelShape shape = getCollisionShape(level, pos);
        return !shape.isEmpty() && shape.bounds().getXsize() >= 1.0 && shape.bounds().getYsize() >= 1.0
                && shape.bounds().getZsize() >= 1.0;
    }

    public boolean canSurvive(Level level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    public void onRemove(Level level, BlockPos pos, BlockState replacement, boolean moving) {
        block.onRemove(this, level, pos, replacement, moving);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BlockState state) || state.block != block) return false;
        Set<Property<?>> keys = new HashSet<>(values.keySet());
        keys.addAll(state.values.keySet());
        for (Property<?> key : keys) {
            if (!Objects.equals(value(key), state.value(key))) return false;
        }
        return true;
    }

    private Comparable<?> value(Property<?> property) {
        Comparable<?> value = values.get(property);
        return value != null ? value : property.getPossibleValues().get(0);
    }

    @Override
    public int hashCode() {
        // Only values that differ from the default count, so equal states hash alike.
        int hash = System.identityHashCode(block);
        for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
            if (!entry.getValue().equals(entry.getKey().getPossibleValues().get(0))) hash += entry.hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        return "BlockState{" + block + values + "}";
    }
}

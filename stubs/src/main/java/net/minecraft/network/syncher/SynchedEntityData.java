// Stand-in for Minecraft's SynchedEntityData: only what cvp_integration calls, written from its calls.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.world.entity.Entity;

/**
 * An entity's synched values, kept by accessor. Setting a different value tells the entity through
 * onSyncedDataUpdated. There is no network: both sides hold their own copy.
 */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();

    private final Map<Integer, Object> values;
    private final Map<Integer, EntityDataAccessor<?>> accessors;
    private final Consumer<EntityDataAccessor<?>> listener;

    private SynchedEntityData(Map<Integer, Object> values, Map<Integer, EntityDataAccessor<?>> accessors,
                              Consumer<EntityDataAccessor<?>> listener) {
        this.values = values;
        this.accessors = accessors;
        this.listener = listener;
    }

    /** Gives the next free id in the class, counting the ids its superclasses already took. */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        synchronized (NEXT_ID) {
            int id = NEXT_ID.computeIfAbsent(owner, SynchedEntityData::firstId);
            NEXT_ID.put(owner, id + 1);
            return new EntityDataAccessor<>(id, serializer);
        }
    }

    private static int firstId(Class<?> owner) {
        for (Class<?> type = owner.getSuperclass(); type != null; type = type.getSuperclass()) {
            Integer next = NEXT_ID.get(type);
            if (next != null) return next;
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Undefined data " + accessor);
        return (T) values.get(accessor.id());
    }

    /** Host sync: takes the other side's values, telling the listener of each that changed. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyFrom(SynchedEntityData source) {
        for (EntityDataAccessor accessor : source.accessors.values()) set(accessor, source.get(accessor));
    }

    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Undefined data " + accessor);
        if (!Objects.equals(values.get(accessor.id()), value)) {
            values.put(accessor.id(), accessor.serializer().copy(value));
            listener.accept(accessor);
        }
    }

    /** Collects the initial value of each accessor while the entity is built. */
    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();
        private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();
        private final Consumer<EntityDataAccessor<?>> listener;

        public Builder(Consumer<EntityDataAccessor<?>> listener) {
            this.listener = listener;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id " + accessor.id());
            values.put(accessor.id(), value);
            accessors.put(accessor.id(), accessor);
            return this;
        }

        public SynchedEntityData build() {
            return new SynchedEntityData(values, accessors, listener);
        }
    }
}

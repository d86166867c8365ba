/*
 * Maps keys by reference identity while still letting each key be garbage-collected. Entries whose
 * keys were collected are purged from the queue at the start of every get, containsKey and put.
 */
package cvp.combat;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.function.Function;

/** Identity-keyed map whose keys are held weakly. */
public final class WeakIdentityMap<K, V> {
    private final ReferenceQueue<K> queue = new ReferenceQueue<>();
    private final HashMap<Key<K>, V> entries = new HashMap<>();

    /**
     * The identity hash is fixed at construction so a cleared key still hashes to its bucket, and
     * this == other lets clean() remove it after get() returns null.
     */
    private static final class Key<K> extends WeakReference<K> {
        private final int hash;
        Key(K key, ReferenceQueue<K> queue) { super(key, queue); hash = System.identityHashCode(key); }
        @Override public int hashCode() { return hash; }
        @Override public boolean equals(Object other) {
            return this == other || other instanceof Key<?> key && get() != null && get() == key.get();
        }
    }

    private void clean() {
        for (Reference<? extends K> reference = queue.poll(); reference != null; reference = queue.poll()) {
            entries.remove(reference);
        }
    }

    public V get(K key) {
        clean();
        // Probe keys pass a null queue so they are never enqueued; only keys created by put are
        // registered for purging.
        return entries.get(new Key<>(key, null));
    }

    public boolean containsKey(K key) {
        clean();
        return entries.containsKey(new Key<>(key, null));
    }

    public V put(K key, V value) {
        clean();
        return entries.put(new Key<>(key, queue), value);
    }

    public V computeIfAbsent(K key, Function<? super K, ? extends V> mapper) {
        V value = get(key);
        if (value == null) {
            value = mapper.apply(key);
            if (value != null) put(key, value);
        }
        return value;
    }
}

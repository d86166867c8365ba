/*
 * Indexes trailers per level by the 16×16 chunk columns their bounding boxes overlap, keeping
 * entity id to weak reference maps per cell. `update` is called as a trailer moves. It works only
 * while the trailer's `indexed` flag is set, and diffs the new cell set against the one stored in
 * `indexCells` from the previous call. `remove` takes the trailer out of its recorded cells and
 * clears the flag. `find` gathers trailers whose boxes meet a query box and drops entries that are
 * dead or removed as it scans.
 */
package cvp.tractor;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.EntityGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Per-level index of trailers bucketed by chunk cell, holding the trailers through weak references.
 */
public final class TrailerIndex {
        /**
         * Weak keys let a `Level` be collected while still present here. The synchronized wrapper
         * guards the non-thread-safe `WeakHashMap`, while the inner concurrent maps handle their
         * own access.
         */
        private static final Map<Level, ConcurrentHashMap<Long, ConcurrentHashMap<Integer, WeakReference<TrailerEntity>>>> LEVELS =
                Collections.synchronizedMap(new WeakHashMap<>());

        public static void update(TrailerEntity trailer) {
                // After `remove` clears the flag, later `update` calls do nothing until the flag
                // is set again.
                if (!trailer.indexed) return;
                ConcurrentHashMap<Long, ConcurrentHashMap<Integer, WeakReference<TrailerEntity>>> buckets =
                        LEVELS.computeIfAbsent(trailer.level(), ignored -> new ConcurrentHashMap<>());
                AABB box = trailer.getBoundingBox();
                HashSet<Long> cells = new HashSet<>();
                // A cell index is `floor(coord / 16)`. A box from x = -0.5 to 3 spans cells -1 and
                // 0.
                int minCX = (int) Math.floor(box.minX / 16.0);
                int maxCX = (int) Math.floor(box.maxX / 16.0);
                int minCZ = (int) Math.floor(box.minZ / 16.0);
                int maxCZ = (int) Math.floor(box.maxZ / 16.0);
                for (int x = minCX; x <= maxCX; x++)
                        for (int z = minCZ; z <= maxCZ; z++) cells.add(ChunkPos.asLong(x, z));
                // A trailer moving within the same cells causes no map writes. This comparison
                // requires `indexCells` to be non-null.
                if (cells.equals(trailer.indexCells)) return;
                // Cells the trailer has left lose its entry. The two-argument `remove` drops a
                // bucket only if that same emptied map is still mapped.
                for (Long cell : trailer.indexCells) {
                        if (cells.contains(cell)) continue;
                        ConcurrentHashMap<Integer, WeakReference<TrailerEntity>> old = buckets.get(cell);
                        if (old != null) {
                                old.remove(trailer.getId());
                                if (old.isEmpty()) buckets.remove(cell, old);
                        }
                }
                // Every current cell is written, including unchanged ones, which replaces the weak
                // reference under the trailer's id.
                for (Long cell : cells) {
                        ConcurrentHashMap<Integer, WeakReference<TrailerEntity>> bucket =
                                buckets.computeIfAbsent(cell, ignored -> new ConcurrentHashMap<>());
                        bucket.put(trailer.getId(), new WeakReference<>(trailer));
                }
                trailer.indexCells = cells;
        }

        public static void remove(TrailerEntity trailer) {
                ConcurrentHashMap<Long, ConcurrentHashMap<Integer, WeakReference<TrailerEntity>>> buckets =
                        LEVELS.get(trailer.level());
                // The trailer's fields are reset even when its level has no bucket map.
                if (buckets != null) for (Long cell : trailer.indexCells) {
                        ConcurrentHashMap<Integer, WeakReference<TrailerEntity>> bucket = buckets.get(cell);
                        if (bucket != null) {
                                bucket.remove(trailer.getId());
                                if (bucket.isEmpty()) buckets.remove(cell, bucket);
                        }
                }
                trailer.indexCells = Set.of();
                trailer.indexed = false;
        }

        public static List<TrailerEntity> find(EntityGetter level, Entity source, AABB box) {
                // Only a real `Level` can be indexed, so any other `EntityGetter` finds nothing.
                if (!(level instanceof Level world)) return List.of();
                ConcurrentHashMap<Long, ConcurrentHashMap<Integer, WeakReference<TrailerEntity>>> buckets = LEVELS.get(world);
                if (buckets == null || buckets.isEmpty()) return List.of();
                HashSet<Integer> seen = new HashSet<>();
                ArrayList<TrailerEntity> result = new ArrayList<>();
                int minCX = (int) Math.floor(box.minX / 16.0);
                int maxCX = (int) Math.floor(box.maxX / 16.0);
                int minCZ = (int) Math.floor(box.minZ / 16.0);
                int maxCZ = (int) Math.floor(box.maxZ / 16.0);
                // The cell count is computed in `long` so a huge box cannot overflow. Above 64
                // cells, for example 9 × 8 = 72, every bucket of the level is scanned instead.
                long cells = (long) (maxCX - minCX + 1) * (maxCZ - minCZ + 1);
                List<ConcurrentHashMap<Integer, WeakReference<TrailerEntity>>> visited = new ArrayList<>();
                // large queries scan every bucket instead of walking each cell
                if (cells > 64L) visited.addAll(buckets.values());
                else for (int x = minCX; x <= maxCX; x++)
                        for (int z = minCZ; z <= maxCZ; z++) {
                                ConcurrentHashMap<Integer, WeakReference<TrailerEntity>> bucket =
                                        buckets.get(ChunkPos.asLong(x, z));
                                if (bucket != null) visited.add(bucket);
                        }
                for (ConcurrentHashMap<Integer, WeakReference<TrailerEntity>> bucket : visited)
                        for (Iterator<Map.Entry<Integer, WeakReference<TrailerEntity>>> iterator = bucket.entrySet().iterator(); iterator.hasNext(); ) {
                                Map.Entry<Integer, WeakReference<TrailerEntity>> entry = iterator.next();
                                TrailerEntity trailer = entry.getValue().get();
                                if (trailer == null || trailer.isRemoved()) {
                                        iterator.remove();
                                        continue;
                                }
                                // A trailer spanning several cells appears in several buckets. The
                                // id set keeps it to one result.
                                if (!seen.add(trailer.getId())) continue;
                                if (trailer == source || !trailer.getBoundingBox().intersects(box)) continue;
                                // With a source entity, that entity decides whether it collides
                                // with the trailer. Without one, the trailer's own collidable flag
                                // decides.
                                if (source != null ? source.canCollideWith(trailer) : trailer.canBeCollidedWith())
                                        result.add(trailer);
                        }
                return result;
        }
}

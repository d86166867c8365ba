// Stand-in for Open Parties and Claims' OpenPACServerAPI: only what cvp_integration calls, written from its calls.
package xaero.pac.common.server.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;

/** One API per server, holding its chunk claims. */
public final class OpenPACServerAPI {
    private static final Map<MinecraftServer, OpenPACServerAPI> APIS = new WeakHashMap<>();

    private final ChunkProtection protection = new ChunkProtection();

    public static synchronized OpenPACServerAPI get(MinecraftServer server) {
        return APIS.computeIfAbsent(server, ignored -> new OpenPACServerAPI());
    }

    public ChunkProtection getChunkProtection() {
        return protection;
    }

    /** Claimed chunks (by ChunkPos.asLong) and their owners. */
    public static final class ChunkProtection {
        private final Map<Long, UUID> claims = new HashMap<>();

        public synchronized void claim(int chunkX, int chunkZ, UUID owner) {
            claims.put(ChunkPos.asLong(chunkX, chunkZ), owner);
        }

        /**
         * True when the interaction must be refused: the target stands in a chunk claimed by
         * someone other than the acting entity.
         */
        public synchronized boolean onEntityInteraction(Entity actor, Entity source, Entity target, ItemStack stack,
                                                        InteractionHand hand, boolean attack, boolean emptyHand,
                                                        boolean messages) {
            BlockPos pos = target.blockPosition();
            UUID owner = claims.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
            return owner != null && !owner.equals(actor.getUUID());
        }
    }

    private OpenPACServerAPI() {
    }
}

// Stand-in for Just Enough Guns' PacketHandler: only what cvp_integration calls, written from its calls.
package ttv.migami.jeg.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** JEG's play channel. There is no network: each message sent is kept with its player. */
public final class PacketHandler {
    private static final PlayChannel PLAY_CHANNEL = new PlayChannel();

    public static PlayChannel getPlayChannel() {
        return PLAY_CHANNEL;
    }

    public static final class PlayChannel {
        private final List<Sent> sent = new ArrayList<>();

        public synchronized void sendToPlayer(Supplier<ServerPlayer> player, Object message) {
            sent.add(new Sent(player.get(), message));
        }

        /** Every message sent so far, oldest first. */
        public synchronized List<Sent> sent() {
            return List.copyOf(sent);
        }
    }

    public record Sent(ServerPlayer player, Object message) {
    }

    private PacketHandler() {
    }
}

// Stand-in for NeoForge's ClientTickEvent: posted around each client tick, written from cvp's calls.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    protected ClientTickEvent() {
    }

    /** After the client has ticked. */
    public static class Post extends ClientTickEvent {
        public Post() {
        }
    }
}

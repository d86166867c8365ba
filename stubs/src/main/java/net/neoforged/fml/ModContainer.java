// Stand-in for FML's ModContainer: the loaded mod's id and its mod bus, handed to an @Mod constructor that asks for it.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;

public final class ModContainer {
    private final String modId;
    private final IEventBus eventBus;

    public ModContainer(String modId, IEventBus eventBus) {
        this.modId = modId;
        this.eventBus = eventBus;
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }
}

// Stand-in for Minecraft's MinecraftServer: only what cvp_integration calls, written from its calls.
package net.minecraft.server;

/** The server: its PvP rule and its advancements. */
public class MinecraftServer {
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private boolean pvp = true;

    public boolean isPvpAllowed() {
        return pvp;
    }

    public void setPvpAllowed(boolean pvp) {
        this.pvp = pvp;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }
}

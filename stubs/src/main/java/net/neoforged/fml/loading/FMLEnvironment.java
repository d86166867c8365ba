// Stand-in for FML's FMLEnvironment: the side chosen at launch, written from cvp's calls.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * The physical side: the mixin agent's side when it runs, else the host.side property
     * (client unless "server").
     */
    public static Dist dist = host.MixinAgent.started()
            ? (host.MixinAgent.isClient() ? Dist.CLIENT : Dist.DEDICATED_SERVER)
            : ("server".equalsIgnoreCase(System.getProperty("host.side", "client")) ? Dist.DEDICATED_SERVER : Dist.CLIENT);

    private FMLEnvironment() {
    }
}

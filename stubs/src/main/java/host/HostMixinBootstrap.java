// Host stand-in: names the host Mixin service to Mixin's service loader (not an outside type).
package host;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class HostMixinBootstrap implements IMixinServiceBootstrap {
    @Override
    public String getName() {
        return "host";
    }

    @Override
    public String getServiceClassName() {
        return HostMixinService.class.getName();
    }

    @Override
    public void bootstrap() {
    }
}

// Stand-in for Just Enough Guns' GunEventBus: only what cvp_integration's mixins target, written from them.
package ttv.migami.jeg.event;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Gun side effects of a shot. The stand-in has no casing entity: it counts the ejections. */
public final class GunEventBus {
    private static final AtomicInteger CASINGS = new AtomicInteger();

    /** Ejects one spent casing from the shooter (target of cvp's GunCasingMixin). */
    public static void ejectCasing(Level level, LivingEntity entity) {
        CASINGS.incrementAndGet();
    }

    /** How many casings have been ejected so far. */
    public static int casingsEjected() {
        return CASINGS.get();
    }

    private GunEventBus() {
    }
}

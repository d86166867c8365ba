/*
 * Generated setters for four private fields of the gun mod's Gun.General. GunTempoDataMixin uses
 * the rate setter, and MinigunDataMixin uses the other three.
 */
package cvp.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(
        targets = "ttv.migami.jeg.common.Gun$General",
        remap = false
)
public interface GunGeneralAccessor {
    /**
     * Callers reach these setters by casting a Gun.General to this interface, which the Mixin
     * runtime makes that class implement.
     */
    @Accessor("rate")
    void cvp$setRate(int rate);

    @Accessor("fireTimer")
    void cvp$setFireTimer(int fireTimer);

    @Accessor("shooterPushback")
    void cvp$setShooterPushback(float value);

    @Accessor("witheredDisabled")
    void cvp$setWitheredDisabled(boolean value);
}

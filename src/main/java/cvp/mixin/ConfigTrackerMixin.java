/*
 * Interrupts a config's watcher thread inside stopTrackingConfig, right after ConfigWatcher.stop()
 * has run. Before the interrupt, it installs an uncaught-exception handler on that thread. The
 * handler silences a RuntimeException whose cause is an InterruptedException and passes every
 * other error to the thread's earlier handler, or prints it if there was none.
 */
package cvp.mixin;

import com.craftjakob.configapi.config.Config;
import com.craftjakob.configapi.config.ConfigTracker;

import java.util.Map;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ConfigTracker.class, remap = false)
public abstract class ConfigTrackerMixin {
    /**
     * Shadow of the tracker's own map from each config to its watcher thread. It is only read
     * here, never modified.
     */
    @Shadow
    @Final
    private Map<Config, Thread> configThreads;

    @Inject(
        method = "stopTrackingConfig",
        at = @At(
            value = "INVOKE",
            target = "Lcom/craftjakob/configapi/config/ConfigTracker$ConfigWatcher;stop()V",
            shift = At.Shift.AFTER
        ),
        require = 1
    )
    private void cvp$wakeStoppedWatcher(Config config, CallbackInfo information) {
        Thread thread = configThreads.get(config);
        // Nothing is done if no thread is recorded. Interrupting the current thread would set the
        // caller's own interrupt flag instead of waking a watcher.
        if (thread == null || thread == Thread.currentThread()) {
            return;
        }

        // The old handler is captured before it is replaced, so the new handler can delegate to
        // it.
        Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler((watcher, error) -> {
            // Only a RuntimeException whose direct cause is an InterruptedException is dropped. A
            // bare InterruptedException, or one wrapped more deeply, still goes down the handler
            // chain.
            if (error instanceof RuntimeException
                    && error.getCause() instanceof InterruptedException) {
                return;
            }

            if (previous != null) {
                previous.uncaughtException(watcher, error);
            } else {
                error.printStackTrace();
            }
        });
        // The interrupt happens only after the handler is installed, so any exception it raises is
        // already routed through the filter above.
        thread.interrupt();
    }
}

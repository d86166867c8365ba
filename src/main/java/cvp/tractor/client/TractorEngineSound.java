/*
 * Plays a looping engine sound positioned on one tractor. Each tick it recomputes a smoothed
 * 0-to-1 speed from horizontal movement and eases volume and pitch toward targets derived from it.
 * The sound stops when the level changes or the tractor is removed. It also stops once the tractor
 * has been idle (no living player riding, or over 32 blocks from the local player) for 25 ticks,
 * or has faded nearly silent.
 */
package cvp.tractor.client;

import cvp.tractor.TractorEntity;
import cvp.tractor.TractorRegistry;
import cvp.tractor.VehicleSpec;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

/**
 * Looping engine sound that follows a tractor and fades out and stops once the tractor is
 * unoccupied or out of range.
 */
public final class TractorEngineSound extends AbstractTickableSoundInstance {
    private final TractorEntity tractor;
    private final float gain;
    private double previousX;
    private double previousZ;
    private float speed;
    private int quietTicks;

    public TractorEngineSound(TractorEntity tractor, float gain) {
        super(TractorRegistry.ENGINE.get(), SoundSource.BLOCKS, RandomSource.create());
        this.tractor = tractor;
        this.gain = gain;
        looping = true;
        delay = 0;
        // canStartSilent lets playback begin at this near-zero volume, which then fades in over
        // the following ticks.
        volume = 0.001F;
        pitch = 0.78F;
        x = previousX = tractor.getX();
        y = tractor.getY() + 0.65D;
        z = previousZ = tractor.getZ();
        attenuation = SoundInstance.Attenuation.LINEAR;
        relative = false;
    }

    public static boolean occupied(TractorEntity tractor) {
        return tractor.isAlive() && !tractor.isRemoved()
                && tractor.getFirstPassenger() instanceof Player player && player.isAlive();
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    @Override
    public void tick() {
        var minecraft = Minecraft.getInstance();
        if (minecraft.level != tractor.level() || minecraft.player == null || tractor.isRemoved()) {
            stop();
            return;
        }
        double movement = Math.hypot(tractor.getX() - previousX, tractor.getZ() - previousZ);
        previousX = tractor.getX();
        previousZ = tractor.getZ();

        // A jump of half a block or more in one tick (e.g. a teleport) counts as standing still.
        float amount = movement < 0.5D ? (float) Math.min(1, movement / tractor.spec.speed) : 0;
        // Each tick closes 14% of the gap. With spec.speed 0.110 and 0.055 blocks moved, amount is
        // 0.5 and speed rises from 0 to 0.07.
        speed += (amount - speed) * 0.14F;

        boolean active = occupied(tractor)
                && tractor.distanceToSqr(minecraft.player) <= 1024D;
        // At full speed with gain 1 the target volume is 0.36. The base pitch runs from 0.78 to
        // 1.18, with FARM sounding 8% higher and HAUL 8% lower.
        float targetVolume = active ? gain * (0.20F + 0.16F * speed) : 0;
        volume += (targetVolume - volume) * 0.15F;
        float variant = tractor.spec == VehicleSpec.FARM ? 1.08F
                : tractor.spec == VehicleSpec.HAUL ? 0.92F : 1;
        pitch += ((0.78F + 0.40F * speed) * variant - pitch) * 0.12F;
        x = tractor.getX();
        y = tractor.getY() + 0.65D;
        z = tractor.getZ();

        if (!active) {
            quietTicks++;
            // Since volume starts at 0.001, a sound created for an idle tractor stops on its first
            // tick.
            if (quietTicks >= 25 || volume < 0.002F) stop();
        } else {
            quietTicks = 0;
        }
    }

    public float speedFraction() {
        return speed;
    }
}

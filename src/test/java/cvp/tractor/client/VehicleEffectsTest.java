/*
 * Checks the client's vehicle effects in a Rig game: engine sound loops for ridden tractors, tyre
 * mark particles and dust on soft ground, and the limits read from
 * config/cvp-vehicle-effects.json. Each world is built by rig(), which writes the optional config
 * and then restarts VehicleEngineAudio and VehicleEffects before the game starts. Because of that
 * restart, counters such as createdMarks and emittedDust begin again with each new rig. Driving
 * means holding the forward key for a set number of ticks.
 */
package cvp.tractor.client;

import static org.junit.jupiter.api.Assertions.*;

import cvp.tractor.TractorEntity;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 40 and 41: engine loops, tyre marks and dust, and their config file. */
class VehicleEffectsTest {
    @TempDir
    Path dir;

    /** A fresh game start with the given config file (null for none) and ground. */
    private Rig rig(String config, Block ground) throws Exception {
        // The file is written before the restart so that it is what the effects read on their
        // first load; with null, no file exists and defaults apply.
        if (config != null) Files.writeString(Files.createDirectories(dir.resolve("config"))
                .resolve("cvp-vehicle-effects.json"), config);
        // Restarts the audio unconfigured, with sound on and a gain of 0.45, the value the
        // broken-file case multiplies into its expected volume.
        Rig.restart(VehicleEngineAudio.class, "configured", false, "enabled", true, "gain", 0.45F);
        // The settings are cleared here and are expected to be read again from the file just
        // written.
        Rig.restart(VehicleEffects.class, "settings", null);
        return new Rig(dir).ground(ground);
    }

    private void drive(Rig rig, int ticks) {
        rig.game.hold(rig.game.client.options.keyUp, true);
        rig.game.tick(ticks);
        rig.game.hold(rig.game.client.options.keyUp, false);
    }

    @Test
    void engineLoopsFollowOccupiedTractorsUpToFourAndFadeOut() throws Exception {
        Rig rig = rig(null, Blocks.STONE);
        TractorEntity ridden = rig.ride("cvp_integration:tractor");
        // Four more tractors stand at x 3, 6, 9 and 12, each with its own server player aboard, so
        // five tractors are occupied in all.
        for (int x = 3; x <= 12; x += 3) {
            ServerPlayer other = new ServerPlayer(rig.game.server, rig.game.level);
            rig.game.level.addFreshEntity(other);
            other.startRiding(rig.place("cvp_integration:tractor", x));
        }
        drive(rig, 30);
        // Five tractors are occupied but only four loops may play, and the ridden one must be
        // among them and active in the sound manager.
        assertEquals(4, VehicleEngineAudio.activeLoops());
        TractorEngineSound sound = VehicleEngineAudio.soundFor(ridden.getId());
        assertTrue(rig.game.client.getSoundManager().isActive(sound));
        assertTrue(sound.getPitch() > 0.85F && sound.speedFraction() > 0.3F, sound.getPitch() + " " + sound.speedFraction());
        // The last test shows a fade taking 25 ticks, so 30 ticks after getting off are enough for
        // the loop to stop and leave the sound manager.
        rig.game.player.stopRiding();
        rig.game.tick(30);
        assertTrue(sound.isStopped());
        assertFalse(rig.game.client.getSoundManager().isActive(sound));
    }

    @Test
    void tyreMarksAndDustBehindATractorOnDirtNoneOnStone() throws Exception {
        Rig rig = rig(null, Blocks.DIRT);
        rig.ride("cvp_integration:tractor");
        drive(rig, 20);
        // Twenty ticks on dirt must leave at least four marks, some of them live TyreMarkParticles
        // in the particle engine, and at least two dust emissions.
        assertTrue(VehicleEffects.createdMarks() >= 4, "marks " + VehicleEffects.createdMarks());
        assertTrue(rig.game.client.particleEngine.particles().stream().anyMatch(p -> p instanceof TyreMarkParticle));
        assertTrue(VehicleEffects.emittedDust() >= 2);
        // Refused: stone is not soft ground.
        rig = rig(null, Blocks.STONE);
        rig.ride("cvp_integration:tractor");
        drive(rig, 20);
        assertEquals(0, VehicleEffects.createdMarks() + VehicleEffects.emittedDust());
    }

    @Test
    void configLimitsAreClampedEngineSoundSwitchesOffAndABrokenFileKeepsDefaults() throws Exception {
        // A max_marks of 2 is raised to 16: after 120 ticks of driving, exactly 16 marks are still
        // live; dust false means none is emitted.
        Rig rig = rig("{\"engine_volume\": 1.7, \"max_marks\": 2, \"dust\": false}", Blocks.DIRT);
        TractorEntity tractor = rig.ride("cvp_integration:tractor");
        drive(rig, 120);
        assertEquals(16, VehicleEffects.liveMarks());
        assertEquals(0, VehicleEffects.emittedDust());
        // Forty ticks without input let the engine settle at idle before its volume is read.
        rig.game.tick(40);
        // A volume of 1.7 counts as 1: an idle engine plays at 0.20.
        assertEquals(0.20F, VehicleEngineAudio.soundFor(tractor.getId()).getVolume(), 0.01F);
        // With engine_sound false, no loop plays even while driving; a lifetime of 5 would expire
        // most marks well within the 30 ticks below.
        rig = rig("{\"engine_sound\": false, \"lifetime_ticks\": 5}", Blocks.DIRT);
        rig.ride("cvp_integration:tractor");
        drive(rig, 30);
        assertEquals(0, VehicleEngineAudio.activeLoops());
        // Marks last at least 40 ticks.
        assertEquals(VehicleEffects.createdMarks(), VehicleEffects.liveMarks());
        assertTrue(VehicleEffects.liveMarks() > 4);
        // An unparsable file keeps every default: an idle volume of 0.45 × 0.20 = 0.09, with both
        // marks and dust produced.
        rig = rig("{broken", Blocks.DIRT);
        tractor = rig.ride("cvp_integration:tractor");
        drive(rig, 20);
        rig.game.tick(40);
        assertEquals(0.45F * 0.20F, VehicleEngineAudio.soundFor(tractor.getId()).getVolume(), 0.01F);
        assertTrue(VehicleEffects.createdMarks() > 0 && VehicleEffects.emittedDust() > 0);
    }

    @Test
    void engineSoundSettlesAtIdleWithTheSpecPitchAndFadesOutOnceLeft() throws Exception {
        Rig rig = rig(null, Blocks.STONE);
        TractorEntity tractor = rig.ride("cvp_integration:farm_tractor");
        // A sound is built directly for the client copy, with a gain of 1, so it can be ticked by
        // hand apart from the sound manager.
        TractorEngineSound sound = new TractorEngineSound((TractorEntity) rig.game.onClient(tractor), 1F);
        // Eighty ticks settle an idle farm_tractor at volume 0.20 and pitch 0.78 × 1.08 = 0.8424.
        for (int i = 0; i < 80; i++) sound.tick();
        assertEquals(0.20F, sound.getVolume(), 0.001F);
        assertEquals(0.78F * 1.08F, sound.getPitch(), 0.001F);
        // Once the rider is off, the first tick drops the volume from 0.20 to 0.17. After 24 ticks
        // the sound is still playing, and the 25th stops it.
        rig.game.player.stopRiding();
        rig.game.tick(1);
        sound.tick();
        assertEquals(0.17F, sound.getVolume(), 0.001F);
        for (int i = 1; i < 24; i++) sound.tick();
        assertFalse(sound.isStopped());
        sound.tick();
        assertTrue(sound.isStopped());
    }

    @Test
    void tyreMarkFadesOverItsLastStretchAndGoesWhenItsGroundChanges() throws Exception {
        // Opacity holds at 0.62 until the last 35 of 100 ticks and then falls linearly: at age 82,
        // 18 ticks remain, giving 0.62 × 18 / 35 ≈ 0.319, and at age 100 it is 0.
        assertEquals(0.62F, TyreMarkParticle.opacity(65, 100));
        assertEquals(0.62F * 18 / 35, TyreMarkParticle.opacity(82, 100), 1e-4);
        assertEquals(0F, TyreMarkParticle.opacity(100, 100));
        var level = rig(null, Blocks.DIRT).game.client.level;
        // Three marks with a lifetime of 100 ticks: one just above the dirt at y 0.012, one at y
        // 0.06, and one over the block at x 1 that is then turned to farmland.
        TyreMarkParticle kept = new TyreMarkParticle(level, 0.5, 0.012, 0.5, 0, 0.1F, 100, new BlockPos(0, -1, 0));
        TyreMarkParticle sunk = new TyreMarkParticle(level, 0.5, 0.06, 0.5, 0, 0.1F, 100, new BlockPos(0, -1, 0));
        TyreMarkParticle changed = new TyreMarkParticle(level, 1.5, 0.012, 0.5, 0, 0.1F, 100, new BlockPos(1, -1, 0));
        level.setBlock(new BlockPos(1, -1, 0), Blocks.FARMLAND.defaultBlockState(), 3);
        for (int i = 0; i < 10; i++) for (TyreMarkParticle mark : new TyreMarkParticle[] {kept, sunk, changed}) mark.tick();
        assertTrue(kept.isAlive());
        // Within ten ticks, both the mark at y 0.06 and the one whose block changed are gone,
        // while the low mark on unchanged dirt lives on.
        assertFalse(sunk.isAlive() || changed.isAlive());
        // Brings the kept mark to age 82 (10 + 72 ticks), the fading case checked above, before it
        // is drawn.
        for (int i = 10; i < 82; i++) kept.tick();
        var vertices = new MultiBufferSource.Recorder();
        kept.render(vertices, new Camera(), 0);
        assertEquals(4, vertices.vertices().size());
        // A single quad of four vertices whose alpha byte is round(0.3189 × 255) = 81.
        assertEquals(Math.round(0.62F * 18 / 35 * 255), vertices.vertices().get(0).colour >>> 24);
    }
}

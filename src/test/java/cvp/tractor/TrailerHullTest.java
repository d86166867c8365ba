/*
 * Runs the same collision checks twice: once plainly and once with "lithium" in the loader's mod
 * set, which the finally block removes so that later tests start without it. A player dropped onto
 * a small trailer lands on its deck and is stopped by a side wall. A farm tractor driven at the
 * trailer stops against its bounding box.
 */
package cvp.tractor;

import static org.junit.jupiter.api.Assertions.*;

import host.Loader;
import host.Session;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Job 32: other entities meet the trailer's hull, vehicles its box; on the plain and Lithium paths. */
class TrailerHullTest {
    @Test
    void playersMeetTheHullTractorsTheBox() {
        for (boolean lithium : new boolean[]{false, true}) {
            if (lithium) Loader.MODS.add("lithium");
            try {
                Session s = TrailerTest.session();
                TractorEntity tug = TrailerTest.place(s, "farm_tractor", 6, 0);
                TrailerEntity trailer = TrailerTest.place(s, "small_trailer", 0, 0);
                s.player.setPos(trailer.getX(), 1.0, trailer.getZ());
                s.player.move(MoverType.SELF, new Vec3(0, -0.6, 0));
                assertEquals(trailer.dimensions().deck() + 0.05, s.player.getY(), 1e-6, "lands on the floor, inside the box");
                assertTrue(s.level.noCollision(s.player, s.player.getBoundingBox()));
                s.player.move(MoverType.SELF, new Vec3(2, 0, 0));
                // 0.925 − 0.08 − 0.3 = 0.545, where 0.3 is the player's half width, so the
                // player's side rests 0.845 from the trailer's centre.
                assertEquals(0.925 - 0.08 - 0.3, s.player.getX() - trailer.getX(), 1e-6, "stopped by the side wall");
                tug.move(MoverType.SELF, new Vec3(-5, 0, 0));
                // The tractor's centre ends 1.925 east of the trailer's; shifting it half a block
                // further must collide, as the next line checks.
                assertEquals(1.075 + 0.85, tug.getX() - trailer.getX(), 1e-6, "stopped by the box");
                assertFalse(s.level.noCollision(tug, tug.getBoundingBox().move(-0.5, 0, 0)));
            } finally {
                Loader.MODS.remove("lithium");
            }
        }
    }
}

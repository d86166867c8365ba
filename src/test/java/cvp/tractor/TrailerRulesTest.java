/*
 * Checks the trailer geometry rules directly: dimension lookup and ramp length, the horizontal
 * reach of the ramp, boxes turned by the trailer's yaw, the cached hull shapes, and the chunk-cell
 * index that finds trailers overlapping a query box. Each test builds its own session and places a
 * trailer through the shared helper from the trailer tests.
 */
package cvp.tractor;

import static org.junit.jupiter.api.Assertions.*;

import host.Session;
import java.util.List;
import net.minecraft.world.level.EntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.junit.jupiter.api.Test;

/** The rules trailers rest on: dimensions, ramp reach, rotated boxes, the hull cache and the index. */
class TrailerRulesTest {
    /**
     * Compares the six bounds in min-then-max order, each within 1e-9, and reports the whole box
     * on a mismatch.
     */
    static void assertBox(AABB box, double... bounds) {
        double[] got = {box.minX, box.minY, box.minZ, box.maxX, box.maxY, box.maxZ};
        for (int i = 0; i < 6; i++) assertEquals(bounds[i], got[i], 1e-9, box.toString());
    }

    @Test
    void dimensionsAndRampReach() {
        // Indices 1 and 2 pick LARGE and ANIMAL, while 7 resolves to SMALL.
        assertSame(TrailerDimensions.LARGE, TrailerDimensions.of(1));
        assertSame(TrailerDimensions.ANIMAL, TrailerDimensions.of(2));
        assertSame(TrailerDimensions.SMALL, TrailerDimensions.of(7));
        assertEquals(1.72, TrailerDimensions.ANIMAL.rampLength(), 1e-9);
        assertEquals(1.24, TrailerDimensions.SMALL.rampLength(), 1e-9);
        // For SMALL, length 1.24 and ratio 0.53/1.24 ≈ 0.427 give a reach of 1.24 · sqrt(1 −
        // 0.183) ≈ 1.121.
        assertEquals(1.24 * Math.sqrt(1 - Math.pow(.53 / 1.24, 2)), TrailerHull.rampReach(TrailerDimensions.SMALL), 1e-9);
        TrailerDimensions steep = new TrailerDimensions(1, 2, 1, 1.5, 1, .3);
        // The expected value sqrt(1 − 0.95²) ≈ 0.312 holds the ratio at its 0.95 cap, so a steeper
        // ramp never gets a reach near zero.
        assertEquals(Math.sqrt(1 - .95 * .95), TrailerHull.rampReach(steep), 1e-9, "the ratio is capped at 0.95");
    }

    @Test
    void rotatedBoxesAndHullCache() {
        Session s = TrailerTest.session();
        TrailerEntity trailer = TrailerTest.place(s, "small_trailer", 0, 0);
        trailer.moveTo(0, 0, 0, 0, 0);
        // At yaw 0 the local box (0,0,0)–(1,1,2) lands at x −1..0 and z −2..0; at yaw 90 it lands
        // at x 0..2 and z −1..0, so local z turns toward world +x.
        assertBox(TrailerHull.box(trailer, 0, 0, 0, 1, 1, 2), -1, 0, -2, 0, 1, 0);
        trailer.setYRot(90);
        assertBox(TrailerHull.box(trailer, 0, 0, 0, 1, 1, 2), 0, 0, -1, 2, 1, 0);
        List<VoxelShape> closed = trailer.hull();
        // Asking again without a change returns the same list instance, while opening the ramp
        // yields a new list.
        assertSame(closed, trailer.hull());
        trailer.setRamp(true);
        List<VoxelShape> open = trailer.hull();
        assertNotSame(closed, open);
        double reach = TrailerHull.rampReach(trailer.dimensions());
        assertEquals(1.6 + reach, open.stream().mapToDouble(v -> v.bounds().maxX).max().orElseThrow(), 1e-9, "the ramp reaches out behind");
        trailer.setPos(5, 0, 0);
        // Moving the trailer to x 5 shifts the farthest +x point by exactly 5, so the cached
        // shapes follow the position.
        assertEquals(5 + 1.6 + reach, trailer.hull().stream().mapToDouble(v -> v.bounds().maxX).max().orElseThrow(), 1e-9);
    }

    @Test
    void indexCellsFindAndRemoval() {
        Session s = TrailerTest.session();
        TrailerEntity trailer = TrailerTest.place(s, "small_trailer", 0, 0);
        trailer.setPos(15.5, 0, 8);
        // At x 15.5 the trailer's extent crosses x 16, the boundary between chunk columns 0 and 1.
        assertEquals(2, trailer.indexCells.size(), "a trailer across a chunk edge sits in both cells");
        AABB east = new AABB(16.2, 0, 7, 17, 1, 9);
        assertEquals(List.of(trailer), TrailerIndex.find(s.level, null, east));
        assertEquals(List.of(trailer), TrailerIndex.find(s.level, null, east.inflate(100, 0, 100)), "a wide query scans every bucket");
        assertEquals(List.of(), TrailerIndex.find(s.level, trailer, east), "the source itself is left out");
        EntityGetter notALevel = (except, box, filter) -> List.of();
        // A getter that is not a Level finds nothing.
        assertEquals(List.of(), TrailerIndex.find(notALevel, null, east));
        trailer.setPos(40, 0, 8);
        assertEquals(List.of(), TrailerIndex.find(s.level, null, east), "moving leaves the old cells");
        TrailerEntity stray = (TrailerEntity) trailer.getType().create(s.level);
        stray.onAddedToLevel();
        stray.discard();
        trailer.discard();
        // A second trailer registered through onAddedToLevel and then discarded, together with the
        // first, must leave no entry in a query spanning 200 blocks.
        assertEquals(List.of(), TrailerIndex.find(s.level, null, new AABB(-100, -10, -100, 100, 10, 100)));
    }
}

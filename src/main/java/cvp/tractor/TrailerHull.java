/*
 * Supplies collision shapes for trailers: `replace` takes the shapes found for an entity's query
 * box and swaps in trailer shapes for any trailer `TrailerIndex` reports nearby. Tractors and
 * trailers meet a trailer as one solid box, while other entities meet its detailed hull. `Cache`
 * builds that hull as floor tiles, thin side and end walls, and, while the ramp is open, a stepped
 * ramp past the +z end in place of that wall. Each piece is a box in the trailer's local frame
 * that `box` turns into a world-aligned box for the trailer's position and yaw. A cache rebuilds
 * only when position, yaw or ramp state changes.
 */
package cvp.tractor;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.EntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Collision hull: floor slabs, side/end walls, and a ramp in place of the rear wall while it is open. */
public final class TrailerHull {
        /**
         * Returns null when no trailer touches the box. Otherwise it returns a new unmodifiable
         * list: the original shapes minus plain trailer boxes, plus the trailer shapes chosen
         * below.
         */
        public static List<VoxelShape> replace(EntityGetter level, Entity source, AABB box, List<VoxelShape> original) {
                // The tiny inflation lets a trailer whose box only touches a face of the query box
                // still count.
                List<TrailerEntity> trailers = TrailerIndex.find(level, source, box.inflate(1.0e-7));
                if (trailers.isEmpty()) return null;

                ArrayList<VoxelShape> shapes = new ArrayList<>();
                for (VoxelShape shape : original) {
                        // An original shape is dropped only when its bounds exactly equal some
                        // found trailer's bounding box, so that box is not kept beside the shapes
                        // added for the same trailer.
                        if (trailers.stream().noneMatch(trailer -> trailer.getBoundingBox().equals(shape.bounds())))
                                shapes.add(shape);
                }

                // Hull shapes are filtered against the uninflated query box, so only pieces that
                // actually overlap it are added.
                for (TrailerEntity trailer : trailers) {
                        // tractors and trailers collide with the whole box; other entities with the detailed hull
                        if (source instanceof TractorEntity || source instanceof TrailerEntity)
                                shapes.add(Shapes.create(trailer.getBoundingBox()));
                        else
                                for (VoxelShape shape : trailer.hull()) if (shape.bounds().intersects(box)) shapes.add(shape);
                }
                return List.copyOf(shapes);
        }

        /**
         * `sin(acos(-r))` equals `sqrt(1 - r²)`, so the result is the horizontal run of a ramp of
         * `rampLength` dropping `deck` in height. For length 2 and deck 1 the ratio is 0.5, giving
         * 2 × √0.75 ≈ 1.73. The 0.95 cap keeps `acos` defined when the deck is as high as the ramp
         * is long, where it would otherwise give NaN; at the cap the run is about 0.31 of the
         * length.
         */
        public static double rampReach(TrailerDimensions dimensions) {
                double length = dimensions.rampLength();
                double ratio = Math.min(0.95, dimensions.deck() / length);
                return length * Math.sin(Math.acos(-ratio));
        }

        /**
         * Rotates the four XZ corners of a local box by the trailer's yaw and returns the world
         * box enclosing them, with Y only offset. At yaw 0, `cos` is -1 and `sin` is 0, so local x
         * maps to -x and local z to -z. At other yaws the enclosing box is larger than the rotated
         * piece, which is why the hull is built from many small pieces.
         */
        public static AABB box(TrailerEntity trailer, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
                double yaw = Math.toRadians(trailer.getYRot());
                double cos = -Math.cos(yaw);
                double sin = Math.sin(yaw);
                double minDx = Double.POSITIVE_INFINITY;
                double maxDx = Double.NEGATIVE_INFINITY;
                double minDz = Double.POSITIVE_INFINITY;
                double maxDz = Double.NEGATIVE_INFINITY;
                for (double x : new double[]{minX, maxX})
                        for (double z : new double[]{minZ, maxZ}) {
                                double dx = cos * x + sin * z;
                                double dz = -sin * x + cos * z;
                                minDx = Math.min(minDx, dx);
                                maxDx = Math.max(maxDx, dx);
                                minDz = Math.min(minDz, dz);
                                maxDz = Math.max(maxDz, dz);
                        }
                return new AABB(trailer.getX() + minDx, trailer.getY() + minY, trailer.getZ() + minDz,
                        trailer.getX() + maxDx, trailer.getY() + maxY, trailer.getZ() + maxDz);
        }

        private TrailerHull() {
        }

        public static final class Cache {
                /**
                 * NaN never equals a coordinate, so the first `get` cannot match a stale pose even
                 * apart from the null check.
                 */
                private double x = Double.NaN;
                private double y;
                private double z;
                private float yaw;
                private boolean ramp;
                private List<VoxelShape> shapes;

                public List<VoxelShape> get(TrailerEntity trailer) {
                        // Matches use exact equality, so any change in position, yaw or ramp flag,
                        // however small, triggers a full rebuild.
                        if (shapes != null && x == trailer.getX() && y == trailer.getY() && z == trailer.getZ()
                                && yaw == trailer.getYRot() && ramp == trailer.ramp()) return shapes;
                        x = trailer.getX();
                        y = trailer.getY();
                        z = trailer.getZ();
                        yaw = trailer.getYRot();
                        ramp = trailer.ramp();
                        ArrayList<VoxelShape> list = new ArrayList<>();
                        TrailerDimensions dimensions = trailer.dimensions();
                        double halfWidth = dimensions.width() / 2.0;
                        double halfLength = dimensions.length() / 2.0;
                        // Floor tiles are on a 0.5 grid, 0.1 thick and centred on the deck height,
                        // with the last row and column clipped to the hull. For width 2 and length
                        // 3 that gives 4 × 6 = 24 tiles.
                        for (double minX = -halfWidth; minX < halfWidth; minX += 0.5)
                                for (double minZ = -halfLength; minZ < halfLength; minZ += 0.5)
                                        add(list, trailer, minX, dimensions.deck() - 0.05, minZ,
                                                Math.min(halfWidth, minX + 0.5), dimensions.deck() + 0.05, Math.min(halfLength, minZ + 0.5));
                        // Side walls are 0.08 thick, run from the deck to the full height, and are
                        // cut into 0.4 segments along the length.
                        for (double minZ = -halfLength; minZ < halfLength; minZ += 0.4) {
                                double maxZ = Math.min(halfLength, minZ + 0.4);
                                add(list, trailer, -halfWidth, dimensions.deck(), minZ, -halfWidth + 0.08, dimensions.height(), maxZ);
                                add(list, trailer, halfWidth - 0.08, dimensions.deck(), minZ, halfWidth, dimensions.height(), maxZ);
                        }
                        // End walls are 0.4 segments across the width. The +z end wall is built
                        // only while the ramp is closed.
                        for (double minX = -halfWidth; minX < halfWidth; minX += 0.4) {
                                double maxX = Math.min(halfWidth, minX + 0.4);
                                add(list, trailer, minX, dimensions.deck(), -halfLength, maxX, dimensions.height(), -halfLength + 0.08);
                                if (!ramp) add(list, trailer, minX, dimensions.deck(), halfLength - 0.08, maxX, dimensions.height(), halfLength);
                        }
                        if (ramp) {
                                double reach = rampReach(dimensions);
                                // Ramp slabs are 0.12 long and run from y = 0 up to the deck
                                // height at their near edge, which falls linearly to zero at
                                // `reach`, plus 0.05. With deck 1 and reach 1.2, a slab starting
                                // at distance 0.6 is 0.55 high.
                                for (double distance = 0.0; distance < reach; distance += 0.12) {
                                        double end = Math.min(reach, distance + 0.12);
                                        double front = dimensions.deck() * (1.0 - distance / reach);
                                        add(list, trailer, -halfWidth, 0.0, halfLength + distance, halfWidth, front + 0.05,
                                                halfLength + end);
                                }
                        }
                        shapes = List.copyOf(list);
                        return shapes;
                }

                private static void add(List<VoxelShape> list, TrailerEntity trailer, double minX, double minY,
                                                                double minZ, double maxX, double maxY, double maxZ) {
                        list.add(Shapes.create(box(trailer, minX, minY, minZ, maxX, maxY, maxZ)));
                }
        }
}

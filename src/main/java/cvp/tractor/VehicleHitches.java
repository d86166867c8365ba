/*
 * Computes hitch points behind a tractor from its position, yaw and spec. Distances are divided by
 * 16 and multiplied by the spec's scale. `rear` places the point opposite the direction `forward`
 * gives for the same yaw.
 */
package cvp.tractor;

import net.minecraft.world.phys.Vec3;

/** Shared tractor/trailer coupling anchors. */
public final class VehicleHitches {
        public static final float REAR_TOOL_Y = 7.4f;
        public static final float REAR_TOOL_Z = 10.5f;
        public static final float FRONT_Y = 6.2f;
        public static final float FRONT_Z = -10.5f;
        public static final float HEADER_SHIFT = 4.5f;

        public static double rearZ(VehicleSpec spec) {
                // With a scale of 1.0, `HAUL` puts the pin 14 / 16 = 0.875 behind the position,
                // and other specs put it 12.1 / 16 ≈ 0.76 behind.
                double pinEdge = spec == VehicleSpec.HAUL ? 14.0 : 12.1;
                return pinEdge * spec.scale / 16.0;
        }

        public static double rearY(VehicleSpec spec) {
                return 7.4 * spec.scale / 16.0;
        }

        public static Vec3 rear(Vec3 position, float yaw, VehicleSpec spec) {
                double rad = Math.toRadians(yaw);
                double distance = rearZ(spec);
                // At yaw 0 this adds (0, rearY, -distance), the reverse of `forward(0)`, which is
                // (0, 0, 1).
                return position.add(Math.sin(rad) * distance, rearY(spec), -Math.cos(rad) * distance);
        }

        public static Vec3 rear(TractorEntity tractor) {
                return rear(tractor.position(), tractor.getYRot(), tractor.spec);
        }

        public static Vec3 forward(float yaw) {
                double rad = Math.toRadians(yaw);
                return new Vec3(-Math.sin(rad), 0.0, Math.cos(rad));
        }

        private VehicleHitches() {
        }
}

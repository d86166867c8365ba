/*
 * Holds the fixed sizes of the tractor and the formulas for the seat and the rider's leg pose,
 * scaled per vehicle.
 */
package cvp.tractor;

public final class TractorDimensions {
    public static final float MODEL_SCALE = 2;
    public static final float HEADER_WIDTH_SCALE = .85F;
    public static final float WIDTH = 2.75F;
    public static final float HEIGHT = 3.15F;
    public static final double PLAYER_RENDER_SCALE = .9375;
    public static final double PLAYER_HIP_Y = 0.7040624999999999;
    public static final double SEAT_FOOT_Y = 1.0459375;
    public static final double SEAT_REAR = .72;

    public static double seatY(VehicleSpec vehicle) {
        return .875 * vehicle.scale;
    }

    public static double seatRear(VehicleSpec vehicle) {
        // The farm vehicle adds a further .205 to its scaled rear offset.
        return .36 * vehicle.scale + (vehicle == VehicleSpec.FARM ? .205 : 0);
    }

    public static double riderY(VehicleSpec vehicle, float scale) {
        // The hip offset scales with the rider's scale, so smaller riders sit lower relative to the seat.
        return seatY(vehicle) - PLAYER_HIP_Y * scale;
    }

    public static float legAngle(VehicleSpec vehicle) {
        return switch (vehicle) {
            case HAUL -> .76F;
            case FIELD -> .82F;
            case FARM -> 1.05F;
        };
    }

    public static double pedalDrop(VehicleSpec vehicle) {
        double angle = legAngle(vehicle);
        // Leg lengths in sixteenths are projected by the leg angle; for HAUL at .76, (12.25 × .725
        // + 2.25 × .689) / 16 × .9375 ≈ .611.
        return PLAYER_RENDER_SCALE * (12.25 * Math.cos(angle) + 2.25 * Math.sin(angle)) / 16;
    }

    public static double pedalForward(VehicleSpec vehicle) {
        // Unlike the drop, this is not multiplied by the render scale; HAUL gives 11.25 × .689 /
        // 16 ≈ .484.
        return 11.25 * Math.sin(legAngle(vehicle)) / 16;
    }

    private TractorDimensions() {
    }
}

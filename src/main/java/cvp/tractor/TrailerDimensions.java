package cvp.tractor;

public record TrailerDimensions(double width, double length, double deck, double height, double nose,
                                double wheelRadius) {
    public static final TrailerDimensions
            SMALL = new TrailerDimensions(1.85, 3.2, .53, 1.15, 2.55, 0.35),
            LARGE = new TrailerDimensions(2.4, 4.8, .59, 1.35, 3.5, 0.4),
            ANIMAL = new TrailerDimensions(2.2, 4.2, .53, 2.25, 3.2, 0.36);

    /**
     * Tall trailers (height over 2) use height minus deck, others double it. ANIMAL gives
     * 2.25-.53=1.72, SMALL gives 2*(1.15-.53)=1.24.
     */
    public double rampLength() {
        return (height > 2 ? 1 : 2) * (height - deck);
    }

    // Maps a trailer kind code to its dimensions, falling back to the small trailer
    public static TrailerDimensions of(int code) {
        return code == 1 ? LARGE : code == 2 ? ANIMAL : SMALL;
    }
}

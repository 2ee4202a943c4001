package pl.norririo.library.units.distance

/**
 * scale is the number of millimeters in one unit.
 */
enum class DistanceUnit(val scale: Double) {
    MILLIMETER(1.0),
    CENTIMETER(10.0),
    DECIMETER(100.0),
    METER(1000.0),
    KILOMETER(1000000.0)
}

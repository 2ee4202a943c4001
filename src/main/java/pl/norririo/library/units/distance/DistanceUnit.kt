/*
 * Converts lengths by the ratio of the units' millimeter scales; equal scales leave the value
 * unchanged.
 */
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

fun convertDistanceUnit(
    value: Double,
    sourceUnit: DistanceUnit,
    targetUnit: DistanceUnit
): Double {

    var result = value

    val compare = sourceUnit.scale.compareTo(targetUnit.scale)

    when {
        compare > 0 -> {
            // e.g. 2 METER to CENTIMETER: 2 × (1000 / 10) = 200.
            result *= sourceUnit.scale / targetUnit.scale
        }

        compare < 0 -> {
            // e.g. 500 METER to KILOMETER: 500 / (1000000 / 1000) = 0.5.
            result /= targetUnit.scale / sourceUnit.scale
        }
    }

    return result
}

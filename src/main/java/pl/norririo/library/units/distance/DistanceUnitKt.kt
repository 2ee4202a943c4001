package pl.norririo.library.units.distance

fun convertDistanceUnit(
    value: Double,
    sourceUnit: DistanceUnit,
    targetUnit: DistanceUnit
): Double {

    var result = value

    // Always multiplies or divides by the larger scale over the smaller, and equal scales leave
    // value untouched.
    val compare = sourceUnit.scale.compareTo(targetUnit.scale)

    when {
        compare > 0 -> {
            result *= sourceUnit.scale / targetUnit.scale
        }

        compare < 0 -> {
            result /= targetUnit.scale / sourceUnit.scale
        }
    }

    return result
}

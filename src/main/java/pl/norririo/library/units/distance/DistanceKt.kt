package pl.norririo.library.units.distance

/**
 * Every Distance.value is read in this unit, so changing it reinterprets all stored values.
 */
internal val storageUnit: DistanceUnit
    get() = DistanceUnit.MILLIMETER

/**
 * Converts into storageUnit before wrapping, while the primary constructor takes millimeters as
 * given.
 */
fun Double.toDistance(unit: DistanceUnit): Distance {
    val value = convertDistanceUnit(value = this, sourceUnit = unit, targetUnit = storageUnit)
    return Distance(value)
}

fun Int.toDistance(unit: DistanceUnit): Distance {
    return this.toDouble().toDistance(unit)
}

/**
 * Longs above 2^53 lose precision in the Double conversion.
 */
fun Long.toDistance(unit: DistanceUnit): Distance {
    return this.toDouble().toDistance(unit)
}

val Int.millimeters: Distance get() = this.toDistance(DistanceUnit.MILLIMETER)
val Long.millimeters: Distance get() = this.toDistance(DistanceUnit.MILLIMETER)
val Double.millimeters: Distance get() = this.toDistance(DistanceUnit.MILLIMETER)

val Int.centimeters: Distance get() = this.toDistance(DistanceUnit.CENTIMETER)
val Long.centimeters: Distance get() = this.toDistance(DistanceUnit.CENTIMETER)
val Double.centimeters: Distance get() = this.toDistance(DistanceUnit.CENTIMETER)

val Int.decimeters: Distance get() = this.toDistance(DistanceUnit.DECIMETER)
val Long.decimeters: Distance get() = this.toDistance(DistanceUnit.DECIMETER)
val Double.decimeters: Distance get() = this.toDistance(DistanceUnit.DECIMETER)

val Int.meters: Distance get() = this.toDistance(DistanceUnit.METER)
val Long.meters: Distance get() = this.toDistance(DistanceUnit.METER)
val Double.meters: Distance get() = this.toDistance(DistanceUnit.METER)

val Int.kilometers: Distance get() = this.toDistance(DistanceUnit.KILOMETER)
val Long.kilometers: Distance get() = this.toDistance(DistanceUnit.KILOMETER)
val Double.kilometers: Distance get() = this.toDistance(DistanceUnit.KILOMETER)



/**
 * Lets the scalar go first, as in 2 * 5.meters.
 */
operator fun Int.times(distance: Distance): Distance {
    return distance.times(scale = this)
}

operator fun Double.times(distance: Distance): Distance {
    return distance.times(scale = this)
}

/**
 * The distance of the given number of meters (the function form of meters, for any number).
 */
fun getMeters(meters: Number): Distance = meters.toDouble().meters

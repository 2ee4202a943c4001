package pl.norririo.library.units.distance

import co.touchlab.stately.freeze

import pl.norririo.library.units.distance.formatter.TextKmMeterFormatter
import pl.norririo.library.units.language.Language

/**
 * The primary constructor takes a value already in the storage unit, so passing meters here
 * directly would be read as millimeters.
 */
class Distance(internal val value: Double) : Comparable<Distance> {

    /**
     * Stately's freeze() makes the instance immutable so it can be shared between threads under
     * the Kotlin/Native freezing model.
     */
    init {
        freeze()
    }

    /**
     * These secondary constructors multiply by distanceUnit.scale instead of calling
     * convertDistanceUnit as toDistance does.
     */
    constructor(value: Double, distanceUnit: DistanceUnit) : this(value = value * distanceUnit.scale)
    constructor(value: Int, distanceUnit: DistanceUnit) : this(value = value * distanceUnit.scale)

    constructor(value: Long, distanceUnit: DistanceUnit) : this(value = value * distanceUnit.scale)

    operator fun unaryMinus(): Distance {
        return Distance(value = -value)
    }

    operator fun plus(other: Distance): Distance {
        return Distance(value = value + other.value)
    }

    operator fun minus(other: Distance): Distance {
        return Distance(value = value - other.value)
    }

    operator fun times(scale: Int): Distance {
        return Distance(value = value * scale)
    }

    operator fun times(scale: Double): Distance {
        return Distance(value = value * scale)
    }

    /**
     * Dividing by zero does not throw: Double division yields Infinity or NaN, and isFinite
     * reports both as false.
     */
    operator fun div(scale: Int): Distance {
        return Distance(value = value / scale)
    }

    operator fun div(scale: Double): Distance {
        return Distance(value = value / scale)
    }

    /**
     * Returns a unitless ratio, so 3.kilometers / 500.meters gives 6.0 whatever the storage unit
     * is.
     */
    operator fun div(other: Distance): Double {
        return value / other.value
    }

    fun isNegative(): Boolean {
        return value < 0
    }

    fun isPositive(): Boolean {
        return value > 0
    }

    fun isInfinite(): Boolean {
        return value.isInfinite()
    }

    /**
     * NaN is neither infinite nor finite here, so isInfinite and isFinite can both return false.
     */
    fun isFinite(): Boolean {
        return value.isInfinite().not() && (value.isNaN().not())
    }

    /**
     * NaN and -0.0 fail isNegative, so they are returned unchanged.
     */
    fun getAbsoluteValue(): Distance {
        return if (isNegative()) {
            -this
        } else this
    }


    /**
     * Double.compareTo gives a total order in which NaN sorts above every other value and -0.0
     * sorts below 0.0. A result of 0 does not make two instances equal under ==, because == still
     * compares identity.
     */
    override fun compareTo(other: Distance): Int {
        return value.compareTo(other.value)
    }

    fun toDouble(unit: DistanceUnit): Double {
        return convertDistanceUnit(value = value, sourceUnit = storageUnit, targetUnit = unit)
    }

    /**
     * The Long and Int forms truncate toward zero, so 1.9 meters gives 1 from toInt(METER), and
     * NaN gives 0.
     */
    fun toLong(unit: DistanceUnit): Long {
        return toDouble(unit = unit).toLong()
    }

    fun toInt(unit: DistanceUnit): Int {
        return toDouble(unit = unit).toInt()
    }

    val inMillimeters: Double get() {
        return toDouble(unit = DistanceUnit.MILLIMETER)
    }

    val inCentimeters: Double get() {
        return toDouble(unit = DistanceUnit.CENTIMETER)
    }

    val inDecimeters: Double get() {
        return toDouble(unit = DistanceUnit.DECIMETER)
    }

    val inMeters: Double get() {
        return toDouble(unit = DistanceUnit.METER)
    }

    val inKilometers: Double get() {
        return toDouble(unit = DistanceUnit.KILOMETER)
    }

    fun toLongMillimeters(): Long {
        return toLong(unit = DistanceUnit.MILLIMETER)
    }

    fun toLongMeters(): Long {
        return toLong(unit = DistanceUnit.METER)
    }

    fun toLongKilometers(): Long {
        return toLong(unit = DistanceUnit.KILOMETER)
    }

    fun factory(): DistanceFactory {
        return DistanceFactory
    }

    fun toStringKmMetres(): String {
        return TextKmMeterFormatter.format(this)
    }

    /**
     * Truncates to whole meters, so 1234.7 meters with Language.Pl gives "1234 m n.p.m.", and
     * every other language gets the "a.s.l" suffix.
     */
    fun toStringElevation(lang:Language): String {
        val s = if (lang == Language.Pl) "n.p.m." else "a.s.l"
        return "${inMeters.toInt()} m $s"
    }
}

/**
 * Every conversion into or out of Distance reads raw values in this unit.
 */
internal val storageUnit: DistanceUnit
    get() = DistanceUnit.MILLIMETER

fun Double.toDistance(unit: DistanceUnit): Distance {
    val value = convertDistanceUnit(value = this, sourceUnit = unit, targetUnit = storageUnit)
    return Distance(value)
}

fun Int.toDistance(unit: DistanceUnit): Distance {
    return this.toDouble().toDistance(unit)
}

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
 * Lets the scale come first, so 2 * d gives the same result as d * 2.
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

/*
 * Wraps a kotlin.time.Duration in a class whose operators, comparison, unit conversions and text
 * methods all delegate to the wrapped value. Each arithmetic result is wrapped again in a new
 * instance. The public constructors take a number and a DurationUnit, while the primary
 * constructor and the field are internal, so code outside the module moves between the two types
 * through toMultiplatformDuration and toKotlinDuration. The text methods go through the Duration
 * extensions to the shared formatters.
 */
package pl.norririo.library.units.duration

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import pl.norririo.library.units.language.Language

class MultiplatformDuration internal constructor(
    internal val duration: Duration
): Comparable<MultiplatformDuration> {
    constructor(value: Double, durationUnit: DurationUnit): this(value.toDuration(durationUnit))
    constructor(value: Int, durationUnit: DurationUnit): this(value.toDuration(durationUnit))
    constructor(value: Long, durationUnit: DurationUnit): this(value.toDuration(durationUnit))

    operator fun unaryMinus(): MultiplatformDuration = (-duration).toMultiplatformDuration()
    operator fun plus(other: MultiplatformDuration): MultiplatformDuration =
        (this.duration + other.toKotlinDuration()).toMultiplatformDuration()
    operator fun minus(other: MultiplatformDuration): MultiplatformDuration =
        (this.duration - other.toKotlinDuration()).toMultiplatformDuration()
    operator fun times(scale: Int): MultiplatformDuration = (this.duration * scale).toMultiplatformDuration()
    operator fun times(scale: Double): MultiplatformDuration = (this.duration * scale).toMultiplatformDuration()
    operator fun div(scale: Int): MultiplatformDuration = (this.duration / scale).toMultiplatformDuration()
    operator fun div(scale: Double): MultiplatformDuration = (this.duration / scale).toMultiplatformDuration()
    /**
     * Dividing one duration by another gives a plain ratio rather than a duration; for example, 90
     * minutes divided by 30 minutes gives 3.0.
     */
    operator fun div(other: MultiplatformDuration): Double = this.duration / other.toKotlinDuration()

    fun isNegative(): Boolean = duration.isNegative()
    fun isPositive(): Boolean = duration.isPositive()
    fun isInfinite(): Boolean = duration.isInfinite()
    fun isFinite(): Boolean = duration.isFinite()
    val absoluteValue: MultiplatformDuration
        get() = this.duration.absoluteValue.toMultiplatformDuration()

    /**
     * Ordering follows the wrapped Duration, so negative values sort before positive ones and
     * infinite values sort at the ends.
     */
    override fun compareTo(other: MultiplatformDuration): Int = duration.compareTo(other.toKotlinDuration())

    fun toDouble(unit: DurationUnit): Double = duration.toDouble(unit)
    fun toLong(unit: DurationUnit): Long = duration.toLong(unit)
    fun toInt(unit: DurationUnit): Int = duration.toInt(unit)

    val inDays: Double
        get() = duration.inDays
    val inHours: Double
        get() = duration.inHours
    val inMinutes: Double
        get() = duration.inMinutes
    val inSeconds: Double
        get() = duration.inSeconds
    val inMilliseconds: Double
        get() = duration.inMilliseconds
    val inMicroseconds: Double
        get() = duration.inMicroseconds
    val inNanoseconds: Double
        get() = duration.inNanoseconds

    fun toLongNanoseconds(): Long = duration.toLongNanoseconds()
    fun toLongMilliseconds(): Long = duration.toLongMilliseconds()

    override fun toString(): String = duration.toString()

    /**
     * With the default of 0 decimals, the value is shown in whole units of the given unit.
     */
    fun toString(unit: DurationUnit, decimals: Int = 0): String = duration.toString(unit, decimals)

    fun toIsoString(): String {
        return this.duration.toIsoString()
    }

    /**
     * These four methods apply the Duration extensions to the wrapped value, so their output
     * matches the kotlin.time.Duration formatting.
     */
    fun toStringMinute(): String = duration.toStringMinute()
    fun toStringSecond(language: Language): String = duration.toStringSecond(language)
    fun toStringColon():String = duration.toStringColon()
    fun toStringApostrophe(): String = duration.toStringApostrophe()
}

/**
 * Used by every operator above to wrap its result, giving a new instance on each call.
 */
fun Duration.toMultiplatformDuration(): MultiplatformDuration {
    return MultiplatformDuration(this)
}

fun MultiplatformDuration.toKotlinDuration(): Duration {
    return this.duration
}

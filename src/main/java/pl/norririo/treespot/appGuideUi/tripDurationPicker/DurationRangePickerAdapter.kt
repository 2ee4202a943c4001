/*
 * Converts between the picker's percent positions and durations from minValue to maxValue, reading
 * the picker's current range on every access.
 */
package pl.norririo.treespot.appGuideUi.tripDurationPicker

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.minutes

import pl.norririo.treespot.appGuideUi.tripDistancePicker.ProgressRangePicker

class DurationRangePickerAdapter(
    val rangePicker: ProgressRangePicker,
    private val minValue: Duration,
    maxValue: Duration
) {

    private val wholeSpectrum = (maxValue - minValue).toDouble(DurationUnit.MINUTES)

    /**
     * Percent is scaled to minutes and truncated, e.g. 50 percent of a 120-minute spectrum gives
     * minValue plus 60 minutes.
     */
    val leftValue
        get() =
            minValue + ((rangePicker.currentPercentRange.leftValue * wholeSpectrum / 100.0).toLong()).minutes

    val rightValue
        get() =
            minValue + ((rangePicker.currentPercentRange.rightValue * wholeSpectrum / 100.0).toLong()).minutes

    /**
     * Inverse mapping, also truncated: 45 minutes over 120 gives 37.
     */
    fun getPercentForValue(minute: Duration): Int {
        return (((minute - minValue).toDouble(DurationUnit.MINUTES) / wholeSpectrum * 100).toInt())
    }
}

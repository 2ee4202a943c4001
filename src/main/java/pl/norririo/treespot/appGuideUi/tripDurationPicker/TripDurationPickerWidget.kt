/*
 * Lets the user pick a trip duration range, starting from the representation's picked bounds and
 * shown as whole minutes. An adapter maps the percent picker onto 0 to longestTripDuration. A
 * listener writes the range into a text label. The current range is read back as a duration
 * modifier.
 */
package pl.norririo.treespot.appGuideUi.tripDurationPicker

import android.widget.TextView

import kotlin.time.DurationUnit
import kotlin.time.minutes

import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.treespot.appGuideUi.tripDistancePicker.ProgressRangePicker
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

class TripDurationPickerWidget(
    private val progressPicker: ProgressRangePicker,
    private val progressText: TextView,
    private val durationRepresentation: ModifierViewRepresentation.TripDuration
) {

    private val longestTripDuration = durationRepresentation.longestTripDuration
    private val rangePickerAdapter =
        DurationRangePickerAdapter(progressPicker, 0.minutes, longestTripDuration)

    init {
        // The percent argument is ignored; both ends are reread through the adapter.
        progressPicker.setRangePercentListener { _ ->
            val leftValue = rangePickerAdapter.leftValue
            val rightValue = rangePickerAdapter.rightValue
            progressText.text = leftValue.toStringMinute() + " - " + rightValue.toStringMinute()
        }
        // Picked bounds are stored as truncated percents, e.g. 45 of 120 minutes sets 37, which
        // reads back as 44 minutes.
        with(durationRepresentation) {
            progressPicker.setRange(
                rangePickerAdapter.getPercentForValue(pickedFrom),
                rangePickerAdapter.getPercentForValue(pickedTo)
            )
        }
    }

    /**
     * Compares whole minutes against the full scale, whose lower end is 0 minutes.
     */
    fun isDefault(): Boolean {
        return rangePickerAdapter.leftValue.toDouble(DurationUnit.MINUTES).toLong() == 0L &&
                rangePickerAdapter.rightValue.toDouble(DurationUnit.MINUTES).toLong() ==
                longestTripDuration.toDouble(DurationUnit.MINUTES).toLong()
    }

    fun getItemModifier(): ItemModifier {
        return ItemModifier.Duration(rangePickerAdapter.leftValue, rangePickerAdapter.rightValue)
    }
}

package pl.norririo.treespot.appGuideUi.tripDistancePicker

import android.widget.TextView
import pl.norririo.library.units.distance.meters
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

/**
 * Binds a range picker and its label to the trips' lengths: the picker's percents are percents of
 * the longest trip, the label shows the picked lengths ("1,2 km - 3,5 km").
 */
class TripDistancePickerWidget(
    private val progressRangePicker: ProgressRangePicker,
    private val labelText: TextView,
    private val distance: ModifierViewRepresentation.TripDistance
) {

    private val longestInMeters = distance.longestTripDistance.inMeters

    init {
        progressRangePicker.setRangePercentListener {
            labelText.text = leftValue().toStringKmMetres() + " - " + rightValue().toStringKmMetres()
        }
        progressRangePicker.setRange(getPercent(distance.pickedFrom.inMeters), getPercent(distance.pickedTo.inMeters))
    }

    /**
     * Default means the whole span is picked.
     */
    fun isDefault(): Boolean = progressRangePicker.currentPercentRange.let { it.leftValue == 0 && it.rightValue == 100 }

    fun getItemModifier(): ItemModifier = ItemModifier.Distance(leftValue(), rightValue())

    private fun leftValue() = (progressRangePicker.currentPercentRange.leftValue * longestInMeters / 100.0).meters

    private fun rightValue() = (progressRangePicker.currentPercentRange.rightValue * longestInMeters / 100.0).meters

    private fun getPercent(meters: Double): Int = if (longestInMeters > 0) (meters / longestInMeters * 100).toInt() else 0
}

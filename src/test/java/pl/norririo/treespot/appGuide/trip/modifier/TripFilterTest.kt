/*
 * Drives the trip list's filter screen through the host's scripted steps and checks the screens
 * they return. It covers the default range labels, a category filter that keeps one trip, a length
 * cut by a dragged picker thumb that leaves no trips, and Clear, which brings back all three
 * trips. The drag helper sends raw touch events to the picker and idles the main looper after each
 * one, so the label is current before the next steps call reads the screen.
 */
package pl.norririo.treespot.appGuide.trip.modifier

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import pl.norririo.treespot.appGuide.R

class TripFilterTest : AppTest() {

    /**
     * Collects every item_name value of a screen dump, each running to the end of its line, in
     * list order; an empty result means no row was shown.
     */
    private fun names(screen: String) = Regex("item_name: (.*)").findAll(screen).map { it.groupValues[1] }.toList()

    /** A finger drags the length picker's right thumb (at its end) to a tenth of its width. */
    private fun dragLengthToATenth() {
        val picker = host.activity.findViewById<View>(R.id.trip_range_picker)
        val y = picker.height / 2f
        val down = SystemClock.uptimeMillis()
        (0..20).forEach { step ->
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; 20 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // x runs from the full width at step 0 to a tenth of it at step 20 (width times 1 -
            // 0.9 * 20/20). Every event shares the same down time, so the picker sees one gesture.
            picker.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, picker.width * (1 - 0.9f * step / 20), y, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun theFilterSortsPicksCategoriesAndLengthsAndIsCleared() {
        startOnHome()
        val filter = steps("tap Routes", "wait 1000", "tap Filter", "wait 1000")
        assertTrue(filter, filter.contains("trip_range_picker_label: 0 m - 9.3 km"))
        assertTrue(filter, filter.contains("trip_duration_picker_label: 0 min - 3 h 30 min"))

        val cycling = steps("tap Name", "tap Trips", "tap Hiking trails", "tap Apply", "wait 1000")
        assertTrue(cycling, cycling.contains("-: Cycling routes"))
        assertEquals(cycling, listOf("Trail around the valley"), names(cycling))

        steps("tap Filter", "wait 1000", "tap Clear", "wait 500")
        dragLengthToATenth()
        val short = steps("wait 300")
        // With the thumb at a tenth, the upper bound falls below a kilometre, so the label must
        // show it in metres rather than km.
        assertTrue(short, Regex("trip_range_picker_label: 0 m - [0-9]+ m").containsMatchIn(short))
        val none = steps("tap Apply", "wait 1000")
        assertTrue(none, none.contains("empty_list: No results") && names(none).isEmpty())

        val all = steps("tap Filter", "wait 1000", "tap Clear", "wait 500", "tap Apply", "wait 1000")
        assertEquals(all, listOf("Audio guide: Sianki", "Audio guide: Beniowa", "Trail around the valley"), names(all))
    }
}

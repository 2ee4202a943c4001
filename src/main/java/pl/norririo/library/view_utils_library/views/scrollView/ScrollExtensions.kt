package pl.norririo.library.view_utils_library.views.scrollView

import android.view.ViewTreeObserver
import android.widget.ScrollView

import androidx.core.widget.NestedScrollView

/**
 * Set up a scroll listener which alerts the user with the current scroll percentage
 *
 * @param offset minimal scroll level, which user must scroll down before alerting
 * @param max maximal level which alert update
 * @param listener alert percentage current level on scroll
 * */
fun ScrollView.addScrollPercentListener(
    offset: Float,
    max: Float,
    listener: (percent: Float) -> Unit
) {

    // Listening on the ViewTreeObserver reports scrolls anywhere in the view tree, and this
    // listener is added each call.
    object : ViewTreeObserver.OnScrollChangedListener {
        override fun onScrollChanged() {
            // With offset 50, max 200 and scrollY 150, this gives 0.5. Scrolls above the offset
            // clamp to 0.
            listener(((scrollY - offset) / max).coerceIn(0f, 1f))
        }
    }.let { viewTreeObserver.addOnScrollChangedListener(it) }
}

/**
 * Replaces any earlier OnScrollChangeListener on this view.
 */
fun NestedScrollView.setScrollPercentListener(
    offset: Float,
    max: Float?,
    listener: (percent: Float) -> Unit
) {

    setOnScrollChangeListener(object : NestedScrollViewPercentListener(offset, max) {
        override fun animateByPercent(percent: Float) {
            listener(percent)
        }

    });
}

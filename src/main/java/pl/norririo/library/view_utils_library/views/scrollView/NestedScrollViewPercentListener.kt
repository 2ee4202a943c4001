/*
 * Maps how far a NestedScrollView has scrolled vertically past offset to a 0-to-1 fraction for the
 * subclass's animateByPercent.
 */
package pl.norririo.library.view_utils_library.views.scrollView

import androidx.core.widget.NestedScrollView

abstract class NestedScrollViewPercentListener(
    val offset: Float,
    val max: Float?
) :
    NestedScrollView.OnScrollChangeListener {

    override fun onScrollChange(
        scrollView: NestedScrollView,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int,
    ) {

        // A null max divides by the measured height: offset 100, height 400 and scrollY 300 give
        // 0.5.
        animateByPercent((max ?: scrollView.measuredHeight.toFloat())
            .calcPerc(scrollY).coerceIn(0f, 1f))
    }

    private fun Float.calcPerc(scrollY: Int) = (scrollY - offset).div(this)
        .let { if (it > 1) 1f else it }

    abstract fun animateByPercent(percent: Float)


}

package pl.norririo.treespot.appGuide.trip.detail.view

import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Follows the trip sheet: the buttons are pushed above it and its background follows the slide;
 * each new state goes to stateListener.
 */
class TripSlideCallback(
    private val pushView: VerticalPushView,
    private val root: ViewGroup,
    private val backgroundCreator: BackgroundCreator,
    private val stateListener: (Int) -> Unit
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        stateListener(newState)
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        bottomSheet.background = backgroundCreator.create(slideOffset)
        pushView.push(root, bottomSheet.top)
    }
}

/*
 * Results that each map the previous PlaceListViewState to a new one through copy, so any field a
 * result leaves out keeps its last value.
 */
package pl.norririo.treespot.appGuide.place.list.viewData

import pl.norririo.library.mvvm.architecture.result.ViewResult
import pl.norririo.treespot.guideCommon.place.Place

sealed class PlaceListViewResult : ViewResult<PlaceListViewState> {

    class PlacesLoaded(
        val places: List<Place>,
    ) : PlaceListViewResult() {

        /**
         * Marks success and clears loading and error together, so after a load the three flags
         * show only success.
         */
        override fun toViewState(lastState: PlaceListViewState): PlaceListViewState {
            return lastState.copy(
                places = places,
                showSuccess = true,
                showLoading = false,
                showError = false,
            )
        }
    }

    class MapButtonVisibilityChanged(
        private val isVisible: Boolean
    ) : PlaceListViewResult() {
        override fun toViewState(lastState: PlaceListViewState): PlaceListViewState {
            return lastState.copy(showMapButton = isVisible)
        }
    }
}

/*
 * One-shot events of the trip detail screen. They carry the loaded detail, the gallery photos, and
 * a location problem with its LocationState. They also cover external navigation from the user's
 * position to the trip's position, starting or stopping in-app navigation, and CannotNavigate.
 */
package pl.norririo.treespot.appGuide.trip.detail.viewData

import com.github.alvezo.coroutineLocation.state.LocationState
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.navigation.Navigation
import pl.norririo.treespot.guideCommon.trip.TripDetail
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

sealed class TripDetailFeatureViewEffect {
    class DetailLoaded(val tripDetail: TripDetail) : TripDetailFeatureViewEffect()
    class OpenGallery(val photos: List<PhotoWithDescription>) : TripDetailFeatureViewEffect()
    class NoLocationMessage(val state: LocationState) : TripDetailFeatureViewEffect()
    class NavigateByGoogle(val userPosition: LatLngAlt, val tripPosition: LatLngAlt) : TripDetailFeatureViewEffect()
    class StartNavigation(val navigation: Navigation) : TripDetailFeatureViewEffect()
    object CannotNavigate : TripDetailFeatureViewEffect()
    object StopNavigation : TripDetailFeatureViewEffect()
}

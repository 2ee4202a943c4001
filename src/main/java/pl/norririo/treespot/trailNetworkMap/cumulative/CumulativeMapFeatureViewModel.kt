/*
 * Loads map routes or place positions on coroutines and hands the results to the screen as one-off
 * effects on a single LiveData. Each public method launches its own coroutine, fetches from a
 * repository or provider, wraps the result in a CumulativeFeatureViewEffect and posts it through
 * postEvent. Because every call launches on its own, effects arrive in the order their loads
 * finish, not the order the calls were made.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch
import pl.norririo.framework.core.id.Id
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.navigation.NavigationRepository
import pl.norririo.treespot.guideCommon.place.repository.PlaceRepository
import pl.norririo.treespot.guideCommon.trip.repository.TripDetailRepository
import pl.norririo.treespot.trailNetworkMap.cumulative.viewData.CumulativeFeatureViewEffect
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRouteDetailConnection
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRouteProvider

class CumulativeMapFeatureViewModel(
    private val tripDetailRepository: TripDetailRepository,
    private val placeRepository: PlaceRepository,
    private val navigationRepository: NavigationRepository,
) :
    BaseCoroutineViewModel() {

    /**
     * It is private and mutable so that only this view model posts effects, while the screen
     * observes the read-only effectData.
     */
    private var mutableEffectData: MutableLiveData<LifecycledObject<CumulativeFeatureViewEffect>> =
        MutableLiveData()
    val effectData: LiveData<LifecycledObject<CumulativeFeatureViewEffect>> = mutableEffectData

    fun loadTreespotTrip(tripId: Id) {
        launch {
            val tripDetail = tripDetailRepository.getTripDetail(tripId = ItemId.fromId(tripId))
            // Maps a trip's detail into the shared MapRoute shape, using the medium-size category
            // photo, the trace as segments and the places as points of interest. Routes built here
            // are marked CannotStartDetail.
            val mapRoute = MapRoute(
                name = tripDetail.name,
                photo = tripDetail.trip.getCategoryPhoto(
                    imageSize = ImageSize.MEDIUM
                ),
                duration = tripDetail.trip.duration,
                length = tripDetail.trip.distance,
                segments = tripDetail.trace,
                pois = tripDetail.places,
                mapRouteDetailConnection = MapRouteDetailConnection.CannotStartDetail
            )
            val effect = CumulativeFeatureViewEffect.MapRouteLoaded(mapRoute)
            postEvent(
                mutableEffectData,
                effect
            )
        }
    }

    fun moveToPlace(placeId: Id) {
        launch {
            val place = placeRepository.getPlace(ItemId.fromId(placeId))
            // When no place is found, no effect is posted, so the map stays where it is.
            if (place != null) {
                val effect = CumulativeFeatureViewEffect.MoveToPosition(position = place.position)
                postEvent(
                    mutableEffectData,
                    effect
                )
            }
        }
    }

    fun loadFromProvider(provider: MapRouteProvider) {
        launch {
            // The provider builds the route itself, and the result goes out as the same
            // MapRouteLoaded effect that a trip load produces.
            val mapRoute = provider.load()
            val effect = CumulativeFeatureViewEffect.MapRouteLoaded(mapRoute)
            postEvent(
                mutableEffectData,
                effect
            )
        }
    }
}

/*
 * Turns location updates into view state for one old photo. Callers post a LocationState through
 * setLocationState, and the observer registered in doStart handles only Success states. It
 * measures the distance to the photo's user position and posts the result as an OldPhotoView.
 */
package pl.norririo.library.old_photo_library.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.github.alvezo.coroutineLocation.state.LocationState

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.old_photo_library.CoroutineViewModel
import pl.norririo.library.old_photo_library.model.OldPhoto
import pl.norririo.library.units.distance.meters

class OldPhotoViewModel(
    internal val oldPhoto: OldPhoto
) : CoroutineViewModel() {

    /**
     * A one-way flag: it becomes true the first time the distance is 10 meters or less and is not
     * reset, so moving away keeps it true.
     */
    internal var destinationReached = false

    internal val mutableViewStateData = MutableLiveData<OldPhotoView>()
    val viewStateData: LiveData<OldPhotoView> = mutableViewStateData

    private var locationState = MutableLiveData<LocationState>()

    override fun doStart() {
        locationState.observe(this, Observer { state ->
            if (state is LocationState.Success) {
                val location = object : LatLngAlt {
                    override val latitude: Double = state.location.latitude
                    override val longitude: Double = state.location.longitude
                    override val altitude: Double = 0.0
                }

                val userPosition = object : LatLngAlt {
                    override val latitude: Double = oldPhoto.userPosition.latitude
                    override val longitude: Double = oldPhoto.userPosition.longitude
                    // Both points use an altitude of 0.0.
                    override val altitude: Double = 0.0

                }
                val distance = userPosition.distanceToPoint(location)
                // For example, 12 m leaves the flag false, and 9 m sets it.
                if (!destinationReached && distance <= 10.meters) {
                    destinationReached = true
                }

                mutableViewStateData.postValue(
                    OldPhotoView(
                        distance.toLongMeters().toInt(),
                        destinationReached
                    )
                )
            }
        })
    }

    fun setLocationState(locationState: LocationState) {
        // postValue can be called from any thread, and several quick posts may be merged so that
        // only the latest state is handled.
        this.locationState.postValue(locationState)
    }
}

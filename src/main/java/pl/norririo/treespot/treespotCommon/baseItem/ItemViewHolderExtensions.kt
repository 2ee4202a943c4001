/*
 * Binds common item traits to RecyclerView holder views: photo, trimmed name, stored distance,
 * duration and live distance. The location helpers read only the last cached fix and never request
 * a new one. They show the distance text and an optional arrow when both ends are known and hide
 * them otherwise. Each returns whether the cached state was a Success.
 */
package pl.norririo.treespot.treespotCommon.baseItem

import android.widget.ImageView
import android.widget.TextView
import com.github.alvezo.coroutineLocation.provider.getLastCachedLocation
import com.github.alvezo.coroutineLocation.state.LocationState
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize

fun <T : Photographed> BaseViewHolder<T>.loadItemImage(
    entity: T,
    photoView: ImageView?,
    noPhoto: Photo.Resource,
    size: ImageSize
) {
    photoView?.run {
        // noPhoto is passed to getPhoto and is also set as the placeholder and the error image, so
        // its resource shows while loading and after a failed load.
        entity.getPhoto(size, noPhoto).load(this)
            .errorRes(noPhoto.resource)
            .addPlaceholder(noPhoto.resource)
            .loadInto(this)
    }
}

fun <T : Named> BaseViewHolder<T>.loadItemName(item: T, nameView: TextView) {
    nameView.text = item.name.trim()
}

/**
 * Returns true whenever a cached fix exists, even if the distance is hidden because the entity has
 * no position. Returns false when distanceTextView is null.
 */
fun <T : Positionable> T.loadLocation(
    distanceTextView: TextView?,
    distanceArrowImageView: ImageView? = null,
    rotateArrow: Boolean = false
): Boolean =
    if (distanceTextView != null) {
        val currentLocation = getLastCachedLocation()
        // Any state other than Success gives null, which hides the distance views.
        val currentPosition = (currentLocation as? LocationState.Success)?.location?.toLatLngAlt()
        if (currentPosition != null && hasPosition) {
            distanceTextView.showView()
            distanceArrowImageView?.showView()
            distanceTextView.text = currentPosition.distanceToPoint(position).toStringKmMetres()
            if (rotateArrow) {
                val angle = currentPosition.angleToPoint(position)
                // The arrow is rotated only on request; otherwise it keeps its earlier rotation.
                distanceArrowImageView?.rotation = angle.toFloat()
            }
        } else {
            distanceTextView.hideView()
            distanceArrowImageView?.hideView()
        }
        currentLocation is LocationState.Success
    } else false

fun loadLocation(
    position: LatLngAlt?,
    distanceText: TextView?,
    distanceArrow: ImageView? = null,
    rotateArrow: Boolean = false
): Boolean =
    if (distanceText != null) {
        val currentLocation = getLastCachedLocation()
        val currentPositionLow = currentLocation.toLatLngAlt()
        // A target with latitude or longitude exactly 0.0 counts as missing; for example, (52.2,
        // 0.0) hides the distance.
        if (currentPositionLow != null && position != null
            && position.latitude != 0.0 && position.longitude != 0.0
        ) {
            distanceText.showView()
            distanceArrow?.showView()
            distanceText.text =
                currentPositionLow.distanceToPoint(position).toStringKmMetres()
            if (rotateArrow) {
                val angle = currentPositionLow.angleToPoint(position)
                distanceArrow?.rotation = angle.toFloat()
            }
        } else {
            distanceText.hideView()
            distanceArrow?.hideView()
        }
        // The result reflects only the cached fix, not whether a distance was shown.
        currentLocation is LocationState.Success
    } else false

fun <T : Distancable> BaseViewHolder<T>.loadItemDistance(entity: T, nameView: TextView) {
    // Uses the same km/metres formatting as the live location distance.
    nameView.text = entity.distance.toStringKmMetres()
}

fun <T : Durationable> BaseViewHolder<T>.loadItemDuration(entity: T, nameView: TextView) {
    nameView.text = entity.duration.toStringMinute()
}

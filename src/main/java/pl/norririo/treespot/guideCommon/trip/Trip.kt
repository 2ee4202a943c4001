package pl.norririo.treespot.guideCommon.trip

import kotlin.time.Duration
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.units.distance.Distance
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.guideCommon.item.BasePositionableItem
import pl.norririo.treespot.guideCommon.item.ItemId

/**
 * position is the trip's beginning. pictureId 0 means the trip has no picture. attributes holds
 * what the query's reader added (see TripRepository.getTrips); null when it added nothing.
 */
data class Trip(
    override val id: ItemId,
    override val name: String,
    override val categoryId: Int,
    override val position: LatLngAlt,
    private val pictureId: Int,
    val distance: Distance,
    val duration: Duration,
    val attributes: Map<String, Any>?
) : BasePositionableItem {

    override fun getPhoto(size: ImageSize, noPhoto: Photo): Photo =
        if (pictureId == 0) noPhoto else Photo.Url(UrlProvider.getItemPictureUrl(pictureId, size))

    fun getCategoryPhoto(imageSize: ImageSize): Photo = Photo.Url(UrlProvider.getCategoryIconUrl(categoryId, imageSize))

    override fun equalsById(other: IdentifiableEntity): Boolean = (other as? Trip)?.id == id
}

/*
 * Holds a place item read from the database, with its address and city, and builds its picture and
 * category icon URLs from its ids through UrlProvider.
 */
package pl.norririo.treespot.guideCommon.place

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.guideCommon.item.BasePositionableItem
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.treespotCommon.baseItem.Placementable

/**
 * pictureId 0 means the place has no picture. attributes holds what the query's reader added
 * (see PlaceRepository.getPlaces); null when it added nothing.
 */
data class Place(
    override val id: ItemId,
    override val name: String,
    override val categoryId: Int,
    override val position: LatLngAlt,
    private val pictureId: Int,
    override val address: String,
    override val postalCode: String,
    override val cityName: String,
    val attributes: Map<String, Any>?
) : BasePositionableItem, Placementable {

    /**
     * A pictureId of 0 gives the caller's noPhoto; any other id, e.g. 57, gives the item picture
     * URL for 57 at the asked size.
     */
    override fun getPhoto(size: ImageSize, noPhoto: Photo): Photo =
        if (pictureId == 0) noPhoto else Photo.Url(UrlProvider.getItemPictureUrl(pictureId, size))

    fun getCategoryPhoto(imageSize: ImageSize): Photo = Photo.Url(UrlProvider.getCategoryIconUrl(categoryId, imageSize))

    /**
     * The as? cast gives null for any entity that is not a Place, so such an entity never counts
     * as equal, even with a matching id.
     */
    override fun equalsById(other: IdentifiableEntity): Boolean = (other as? Place)?.id == id
}

/*
 * Bundles a Place with its detail data: description, contact fields, categories, multimedia,
 * related trips, dates and parameters. Name, address, position, search words and photo lookup are
 * all read from the wrapped place, while the multimedia list is filtered again on each read of the
 * old photo, YouTube and audio properties.
 */
package pl.norririo.treespot.guideCommon.place

import pl.norririo.library.android_utils_library.location.toLatLng
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.old_photo_library.model.OldPhoto
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.Parametrized
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.parameter.ParameterValue
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.baseItem.Dated
import pl.norririo.treespot.treespotCommon.baseItem.Detailed
import pl.norririo.treespot.treespotCommon.baseItem.EmailAddress
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.Named
import pl.norririo.treespot.treespotCommon.baseItem.PhoneNumbers
import pl.norririo.treespot.treespotCommon.baseItem.Photographed
import pl.norririo.treespot.treespotCommon.baseItem.Placementable
import pl.norririo.treespot.treespotCommon.baseItem.Www
import java.util.Date

/**
 * As a data class, equals, hashCode and copy cover only the constructor fields, so the computed
 * getters below take no part in equality.
 */
data class PlaceDetail(
    val place: Place,
    val description: HtmlDescription,
    val isRecommended: Boolean,
    override val www: Www,
    override val email: EmailAddress,
    override val numbers: PhoneNumbers,
    val parentId: ItemId,
    val isFavourite: Boolean,
    val inCategories: List<Category.Child>,
    val multimedia: List<ItemMultimedia>,
    val relatedTrips: List<Trip>,
    override val dateAdd: Date?,
    override val dateModify: Date?,
    override val params: List<ParameterValue>
) : Photographed, Named, Detailed, Placementable, Dated, Parametrized {

    // First old-photo attachment, mapped to the old photo library model
    val oldPhoto: OldPhoto?
        get() = multimedia.filterIsInstance<ItemMultimedia.ScaledPhoto.Oldphoto>().firstOrNull()?.let {
            // Uses the place's name rather than the attachment's, converts both stored positions
            // to LatLng and takes the LARGE image through the attachment's index operator; only
            // the first old photo in list order is used.
            OldPhoto(
                it.id,
                name,
                it.userPosition.toLatLng(),
                it.targetPosition.toLatLng(),
                it[ImageSize.LARGE]
            )
        }


    /**
     * First YouTube entry in list order, or null when multimedia holds none.
     */
    val youtube: ItemMultimedia.ScaledPhoto.Youtube?
        get() = multimedia.filterIsInstance<ItemMultimedia.ScaledPhoto.Youtube>().firstOrNull()

    // Sound attachments that have a non-empty title
    val titledAudio: List<ItemMultimedia.Sound>
        get() = multimedia.filterIsInstance<ItemMultimedia.Sound>().filter { it.title.isNotEmpty() }

    /**
     * These members read from place on each access, so copy() with a different place changes all
     * of them.
     */
    override val name: String
        get() = place.name
    override val address: String
        get() = place.address
    override val cityName: String
        get() = place.cityName
    override val hasPosition: Boolean
        get() = place.hasPosition
    override val position: LatLngAlt
        get() = place.position

    override val postalCode: String
        get() = place.postalCode

    override val wordsTable: List<String>
        get() = place.wordsTable

    /**
     * Photo lookup goes only to the place, passing noPhoto through; multimedia entries are not
     * consulted here.
     */
    override fun getPhoto(size: ImageSize, noPhoto: Photo): Photo =
        place.getPhoto(size, noPhoto)
}

package pl.norririo.treespot.guideCommon.multimedia

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

/**
 * A picture, sound, panorama, old photo or film of an item, served by the data server under its
 * id. role is empty for the multimedia the item's screens show; title is in the current language.
 */
sealed class ItemMultimedia {
    abstract val id: Int
    abstract val author: String
    abstract val role: String
    abstract val title: String

    /**
     * Multimedia with a picture in each ImageSize.
     */
    sealed class ScaledPhoto : ItemMultimedia() {

        operator fun get(size: ImageSize): Photo = Photo.Url(UrlProvider.getItemPictureUrl(id, size))

        data class Image(
            override val id: Int,
            override val author: String,
            override val role: String,
            override val title: String
        ) : ScaledPhoto() {

            fun getWithDescription(size: ImageSize) = PhotoWithDescription(get(size), title)
        }

        data class Panorama(
            override val id: Int,
            override val author: String,
            override val role: String,
            override val title: String
        ) : ScaledPhoto()

        /**
         * An old photo taken at userPosition, showing targetPosition.
         */
        data class Oldphoto(
            override val id: Int,
            override val author: String,
            override val role: String,
            override val title: String,
            val userPosition: LatLngAlt,
            val targetPosition: LatLngAlt
        ) : ScaledPhoto()

        data class Youtube(
            override val id: Int,
            override val author: String,
            override val role: String,
            override val title: String,
            val fullUrl: String
        ) : ScaledPhoto()
    }

    data class Sound(
        override val id: Int,
        override val author: String,
        override val role: String,
        override val title: String
    ) : ItemMultimedia() {

        val url: String
            get() = "${TreespotApplication.baseUrl}media/get/$id"
    }
}

/**
 * The multimedia with no role.
 */
fun List<ItemMultimedia>.filterNoRole(): List<ItemMultimedia> = filter { it.role.isEmpty() }

package pl.norririo.treespot.guideCommon.category

import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider

/**
 * A category of guide items. Parents group the categories that items are put in (the children).
 */
sealed class Category {
    abstract val id: Int
    abstract val name: String

    data class Parent(
        override val id: Int,
        override val name: String,
        val children: List<Child>
    ) : Category()

    data class Child(
        override val id: Int,
        override val name: String,
        val isVisibleInApp: Boolean
    ) : Category() {

        fun getIconPhoto(size: ImageSize): Photo = Photo.Url(UrlProvider.getCategoryIconUrl(id, size))
    }
}

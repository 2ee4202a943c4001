/*
 * A guide article as a list item, whose photo comes from its picture id.
 */
package pl.norririo.treespot.guideCommon.article

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.guideCommon.item.BaseItem
import pl.norririo.treespot.guideCommon.item.ItemId

/**
 * pictureId 0 means the article has no picture.
 */
data class Article(
    override val id: ItemId,
    override val name: String,
    override val categoryId: Int,
    private val pictureId: Int
) : BaseItem {

    /**
     * With pictureId 5, for example, the photo is the URL that UrlProvider gives for picture 5 at
     * the requested size.
     */
    override fun getPhoto(size: ImageSize, noPhoto: Photo): Photo =
        if (pictureId == 0) noPhoto else Photo.Url(UrlProvider.getItemPictureUrl(pictureId, size))

    /**
     * False for anything that is not an Article, even another item type with the same id.
     */
    override fun equalsById(other: IdentifiableEntity): Boolean = (other as? Article)?.id == id
}

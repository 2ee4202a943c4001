package pl.norririo.framework.core_treespot_framework.image

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import java.util.concurrent.ExecutionException

/**
 * Pictures from the data server through Glide's cache: downloaded ahead for offline use, and
 * category icons and markers.
 */
class ImageManager(private val context: Context) {

    /**
     * Blocks until the picture is in the cache; throws when it can't be downloaded.
     */
    fun downloadToCache(url: String) {
        Glide.with(context).downloadOnly().load(url).submit().get()
    }

    fun loadCategoryIcon(categoryId: Int, imageView: ImageView) {
        Glide.with(imageView)
            .load(UrlProvider.getCategoryIconUrl(categoryId, TreespotApplication.settings.defaultCategoryIconSize))
            .placeholder(TreespotApplication.settings.placeHolderDrawable)
            .into(imageView)
    }

    /**
     * Blocks until the marker is loaded; throws Glide's exception when it can't be.
     */
    fun loadCategoryMarker(categoryId: Int): Bitmap = try {
        Glide.with(context).asBitmap()
            .load(UrlProvider.getCategoryMarkerUrl(categoryId, TreespotApplication.settings.defaultMarkerIconSize))
            .submit().get()
    } catch (e: ExecutionException) {
        throw e.cause ?: e
    }
}

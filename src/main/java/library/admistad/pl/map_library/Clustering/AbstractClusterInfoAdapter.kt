package library.admistad.pl.map_library.Clustering

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.maps.model.Marker

/**
 * Info windows of clustered items: the views for a marker and the item it shows.
 */
abstract class AbstractClusterInfoAdapter<T : ClusterItem>(context: Context) {

    private val imageContext = context.applicationContext ?: context
    private val mainHandler = Handler(Looper.getMainLooper())

    protected val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    abstract fun getInfoWindow(marker: Marker, item: T?): View?

    abstract fun getInfoContents(marker: Marker, itemFromMarker: T?): View?

    /**
     * Loads the picture into the window's image view. The map draws an info window once, as a
     * picture, so when the image arrives later the window is shown again; the second pass finds
     * the image in memory (at once, or after the view's size is known) and shows it without another pass.
     */
    fun loadImageFromUrl(url: String, target: ImageView, marker: Marker) {
        var loadingNow = true
        Glide.with(imageContext)
            .load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean = false

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    if (!loadingNow && dataSource != DataSource.MEMORY_CACHE) mainHandler.post { if (marker.isInfoWindowShown) marker.showInfoWindow() }
                    return false
                }
            })
            .into(target)
        loadingNow = false
    }
}

/*
 * Shows photos as ViewPager2 pages and reads them from the arguments bundle each time they are
 * needed. The same bundle holds the placeholder and scroll interval from PagerBuilder and the list
 * stored by load. When the interval is positive, a loop tied to the view moves one page forward
 * per interval and wraps to the first. A tap on a photo page passes that page's position to the
 * setOnItemClick listener.
 */
package pl.norririo.library.photopager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.delay
import pl.norririo.library.photo_utils_library.Photo

/**
 * A pager of photos, one page each (the placeholder alone when there are none). The photos are
 * kept in the arguments, so a re-created pager shows them again.
 */
class PhotoPagerFragment : Fragment() {

    /**
     * Read when the tap happens, so a listener set after pages are bound still gets taps.
     */
    private var onItemClick: ((Int) -> Unit)? = null

    private val photos: List<Photo> get() = arguments?.getParcelableArrayList<Photo>(PHOTOS).orEmpty()

    fun load(photos: List<Photo>) {
        // Keeps the other arguments; before onCreateView the view is null, so nothing is notified,
        // and the adapter reads the new list once it is created.
        arguments = (arguments ?: Bundle()).apply { putParcelableArrayList(PHOTOS, ArrayList(photos)) }
        (view as? ViewPager2)?.adapter?.notifyDataSetChanged()
    }

    /**
     * The listener gets the position of the tapped photo.
     */
    fun setOnItemClick(listener: (Int) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewPager2(requireContext()).apply { adapter = PhotoAdapter() }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getLong gives 0 when the key is missing, which leaves auto-scroll off.
        val interval = requireArguments().getLong(SCROLL_INTERVAL)
        if (interval > 0) {
            // The loop runs only while the view is resumed and stops with the view's lifecycle.
            viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                while (true) {
                    delay(interval)
                    val pager = view as ViewPager2
                    // With 3 photos the pages go 0, 1, 2, then (2 + 1) % 3 = 0; with one photo or
                    // none the page stays.
                    if (photos.size > 1) pager.currentItem = (pager.currentItem + 1) % photos.size
                }
            }
        }
    }

    private inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * At least one page, so an empty list still shows the placeholder.
         */
        override fun getItemCount(): Int = maxOf(1, photos.size)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val imageView = holder.itemView as ImageView
            val placeholder = requireArguments().getInt(PLACEHOLDER)
            val photo = photos.getOrNull(position)
            if (photo == null) {
                imageView.setImageResource(placeholder)
                // Views are recycled, so a placeholder page drops a click listener left by an
                // earlier photo page.
                imageView.setOnClickListener(null)
            } else {
                photo.load(imageView).addPlaceholder(placeholder).loadInto(imageView)
                imageView.setOnClickListener { onItemClick?.invoke(position) }
            }
        }
    }

    companion object {
        internal const val PHOTOS = "photo_pager_photos"
        internal const val PLACEHOLDER = "photo_pager_placeholder"
        internal const val SCROLL_INTERVAL = "photo_pager_scroll_interval"
    }
}

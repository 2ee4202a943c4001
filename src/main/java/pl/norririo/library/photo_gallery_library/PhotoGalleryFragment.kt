package pl.norririo.library.photo_gallery_library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * The pictures one per page, swiped sideways. Pictures loaded before the view exists are kept and
 * shown when it is made.
 */
class PhotoGalleryFragment : Fragment() {

    private val items = mutableListOf<PhotoItem>()
    private val adapter = PhotoAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ViewPager2(inflater.context).also { it.adapter = adapter }

    fun load(photos: MutableList<PhotoItem>) {
        items.clear()
        items.addAll(photos)
        adapter.notifyDataSetChanged()
    }

    private inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val imageView = holder.itemView as ImageView
            items[position].photo.load(imageView).loadInto(imageView)
        }

        override fun getItemCount(): Int = items.size
    }
}

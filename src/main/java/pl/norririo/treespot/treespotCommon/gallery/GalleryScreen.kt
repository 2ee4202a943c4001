/*
 * Shows the photos in a full-screen black dialog that holds a ViewPager2, with one photo per page
 * and its description in white text at the bottom. The inner adapter builds each page in code as a
 * FrameLayout whose first child is the image and second the text. Binding finds both views by that
 * child order.
 */
package pl.norririo.treespot.treespotCommon.gallery

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * The photos full screen, one a page, each with its description under it; Back closes it.
 */
class GalleryScreen(private val photos: List<PhotoWithDescription>) {

    fun show(context: Context) {
        val pager = ViewPager2(context).apply {
            setBackgroundColor(Color.BLACK)
            adapter = PhotoAdapter()
        }
        // The dialog is not kept anywhere, so it can only be closed by the dialog itself.
        Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(pager)
            show()
        }
    }

    private inner class PhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = photos.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val page = FrameLayout(parent.context).apply {
                // Pages match the parent in both directions because ViewPager2 rejects pages that
                // do not fill it.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                addView(ImageView(parent.context).apply { scaleType = ImageView.ScaleType.FIT_CENTER })
                addView(
                    TextView(parent.context).apply {
                        setTextColor(Color.WHITE)
                        // The padding is in pixels.
                        setPadding(32, 16, 32, 32)
                    },
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
                )
            }
            // An anonymous holder is enough because onBindViewHolder reaches the views through
            // child indexes, not through holder fields.
            return object : RecyclerView.ViewHolder(page) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val page = holder.itemView as FrameLayout
            val photo = photos[position]
            // Child 0 is the ImageView and child 1 the TextView, in the order onCreateViewHolder
            // added them; changing that order breaks both casts.
            photo.photo.load(page).loadInto(page.getChildAt(0) as ImageView)
            (page.getChildAt(1) as TextView).text = photo.description
        }
    }
}

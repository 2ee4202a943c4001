/*
 * Builds its rows in code, without layout files: each row is a vertical LinearLayout holding an
 * icon and two centred texts, and binding finds those children by index. setInfoItems keeps only
 * the visible items and redraws the whole list.
 */
package pl.norririo.library.info_pager_library

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A horizontal row of the visible info items: icon, label and description; a tap runs the item's
 * onClick.
 */
class InfoPager(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    private var items: List<InfoItem> = emptyList()

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = InfoAdapter()
    }

    fun setInfoItems(infoItems: List<InfoItem>) {
        // The filtering happens once here, so adapter positions count only the visible items.
        items = infoItems.filter { it.visible }
        adapter?.notifyDataSetChanged()
    }

    private inner class InfoAdapter : Adapter<ViewHolder>() {

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Sizes are given in dp and converted to pixels. At a density of 2.0, a row is 240 px
            // wide and the icon is 64 px square.
            val density = parent.resources.displayMetrics.density
            val row = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                layoutParams = LayoutParams((120 * density).toInt(), LayoutParams.MATCH_PARENT)
                addView(ImageView(parent.context), LinearLayout.LayoutParams((32 * density).toInt(), (32 * density).toInt()))
                addView(TextView(parent.context).apply { gravity = Gravity.CENTER })
                addView(TextView(parent.context).apply { gravity = Gravity.CENTER; maxLines = 2 })
            }
            return object : ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val item = items[position]
            // Children 0, 1 and 2 are the icon, label and description, in the order
            // onCreateViewHolder adds them. Changing that order breaks these casts.
            val row = holder.itemView as LinearLayout
            (row.getChildAt(0) as ImageView).setImageResource(item.icon)
            (row.getChildAt(1) as TextView).text = item.label
            (row.getChildAt(2) as TextView).text = item.description
            row.setOnClickListener { item.onClick() }
        }
    }
}

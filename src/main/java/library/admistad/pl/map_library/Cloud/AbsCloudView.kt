package library.admistad.pl.map_library.Cloud

import android.view.View
import android.view.ViewGroup

/**
 * A view of items shown as a cloud at a screen point of the map. A tap on an item's row reaches
 * the item-selected listener.
 */
abstract class AbsCloudView<T> {

    protected var cloudItems: List<T> = emptyList()
        private set
    protected var itemSelectedListener: OnItemSelectedListener<T>? = null
        private set

    fun setItems(items: List<T>) {
        cloudItems = items
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener<T>) {
        itemSelectedListener = listener
    }

    /**
     * Shows the current items with the cloud's tip at (x, y) of the container.
     */
    abstract fun showView(x: Int, y: Int): Cloud<T>

    interface OnItemSelectedListener<T> {
        fun onItemSelected(cloud: Cloud<T>, item: T)
    }

    /**
     * One shown cloud. Its view stands centred above the point it is placed at.
     */
    class Cloud<T>(private val container: ViewGroup, internal val view: View) {

        var isRemoved = false
            private set

        fun remove() {
            if (isRemoved) return
            isRemoved = true
            view.animate().cancel()
            container.removeView(view)
        }

        fun updatePosition(x: Int, y: Int) {
            if (view.width == 0 || view.height == 0) {
                val widthSpec = View.MeasureSpec.makeMeasureSpec(container.width, View.MeasureSpec.AT_MOST)
                val heightSpec = View.MeasureSpec.makeMeasureSpec(container.height, View.MeasureSpec.AT_MOST)
                view.measure(widthSpec, heightSpec)
            }
            val width = if (view.width > 0) view.width else view.measuredWidth
            val height = if (view.height > 0) view.height else view.measuredHeight
            view.translationX = x - width / 2f
            view.translationY = (y - height).toFloat()
        }
    }
}

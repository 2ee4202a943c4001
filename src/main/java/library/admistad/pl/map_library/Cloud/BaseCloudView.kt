package library.admistad.pl.map_library.Cloud

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

/**
 * Builds its clouds in the container (the map's cloud layer): one row per item from prepareView,
 * stacked in a column.
 */
abstract class BaseCloudView<T>(private val container: FrameLayout) : AbsCloudView<T>() {

    protected val context: Context = container.context
    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    abstract fun prepareView(item: T): View

    /**
     * How long the cloud fades in, in milliseconds; 0 shows it at once.
     */
    open fun getDuration(): Long = 200

    override fun showView(x: Int, y: Int): Cloud<T> {
        val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val cloud = Cloud<T>(container, column)
        cloudItems.forEach { item ->
            val row = prepareView(item)
            row.setOnClickListener { itemSelectedListener?.onItemSelected(cloud, item) }
            column.addView(row)
        }
        container.addView(column, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        cloud.updatePosition(x, y)

        val duration = getDuration()
        if (duration > 0) {
            column.alpha = 0f
            column.animate().alpha(1f).setDuration(duration)
        }
        return cloud
    }
}

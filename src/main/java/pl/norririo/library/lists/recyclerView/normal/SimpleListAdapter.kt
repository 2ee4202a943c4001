/*
 * Gets row types and holders from a ViewHolderManager and keeps a single list, which onNewData
 * replaces as a whole before every row is redrawn.
 */
package pl.norririo.library.lists.recyclerView.normal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the list given to onNewData; a tap on a row reports its view type, position and item.
 */
open class SimpleListAdapter<T>(private val viewHolderManager: ViewHolderManager<out T>) : RecyclerView.Adapter<BaseViewHolder<T>>() {

    private var items: List<T> = emptyList()
    private var onViewClicked: ((viewType: Int, position: Int, item: T) -> Unit)? = null

    fun onNewData(data: List<T>) {
        items = data
        notifyDataSetChanged()
    }

    fun setOnViewClicked(listener: (viewType: Int, position: Int, item: T) -> Unit) {
        onViewClicked = listener
    }

    /**
     * Returns null for a position outside the list instead of throwing.
     */
    fun getItemOnPosition(position: Int): T? = items.getOrNull(position)

    override fun getItemCount(): Int = items.size

    /**
     * The manager is declared with out T, so it is cast back to accept items of T; the cast is
     * unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getItemViewType(position: Int): Int = (viewHolderManager as ViewHolderManager<T>).getType(items[position], position)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        viewHolderManager.createViewHolder(viewType, parent, LayoutInflater.from(parent.context)) as BaseViewHolder<T>

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        val item = items[position]
        holder.bind(position, item)
        // The listener is looked up at click time, so a listener set after binding still receives
        // the taps.
        holder.itemView.setOnClickListener { onViewClicked?.invoke(holder.itemViewType, holder.adapterPosition, item) }
    }
}

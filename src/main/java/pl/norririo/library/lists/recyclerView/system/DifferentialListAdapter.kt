/*
 * Row types and holders come from the ViewHolderManager. For each row, getItemViewType asks the
 * manager for a type, onCreateViewHolder asks it for a holder of that type, and onBindViewHolder
 * fills that holder. One optional listener receives row taps. Taps made before a listener is set
 * do nothing.
 */
package pl.norririo.library.lists.recyclerView.system

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager

/**
 * A ListAdapter over the submitted lists; a tap on a row reports its view type, position and item.
 */
open class DifferentialListAdapter<T>(
    private val viewHolderManager: ViewHolderManager<out T>,
    diff: DiffUtil.ItemCallback<T>
) : ListAdapter<T, BaseViewHolder<T>>(diff) {

    /**
     * Null until setOnViewClicked is called; the safe call in the row click drops taps while it is
     * null.
     */
    private var onViewClicked: ((viewType: Int, position: Int, item: T) -> Unit)? = null

    /**
     * Keeps only one listener; a later call replaces the earlier one.
     */
    fun setOnViewClicked(listener: (viewType: Int, position: Int, item: T) -> Unit) {
        onViewClicked = listener
    }

    /**
     * Returns null instead of throwing for an out-of-range position: with 3 items, positions -1
     * and 3 both give null.
     */
    fun getItemOnPosition(position: Int): T? = if (position in 0 until itemCount) getItem(position) else null

    /**
     * The manager is held as out T, so getType cannot take a T without this cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getItemViewType(position: Int): Int = (viewHolderManager as ViewHolderManager<T>).getType(getItem(position), position)

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> =
        viewHolderManager.createViewHolder(viewType, parent, LayoutInflater.from(parent.context)) as BaseViewHolder<T>

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        val item = getItem(position)
        holder.bind(position, item)
        // The item is the one captured at bind time, but the position is read at tap time. It can
        // differ from the bound position after rows move, and it is -1 once the row is removed.
        holder.itemView.setOnClickListener { onViewClicked?.invoke(holder.itemViewType, holder.adapterPosition, item) }
    }

    /**
     * A change that the diff callback described by a payload goes to the holder's bindWithPayload.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means no partial change was described, so the row gets the full
        // bind, which also sets its click listener again.
        if (payloads.isEmpty()) onBindViewHolder(holder, position)
        else holder.bindWithPayload(position, getItem(position), payloads)
    }
}

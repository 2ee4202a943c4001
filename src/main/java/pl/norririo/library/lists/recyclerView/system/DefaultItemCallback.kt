package pl.norririo.library.lists.recyclerView.system

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import pl.norririo.library.baseEntity.IdentifiableEntity

/**
 * Items are the same when their ids are, with the same contents when they are equal.
 */
open class DefaultItemCallback<T> : DiffUtil.ItemCallback<T>() {

    override fun areItemsTheSame(oldItem: T, newItem: T): Boolean =
        if (oldItem is IdentifiableEntity && newItem is IdentifiableEntity) oldItem.equalsById(newItem) else oldItem == newItem

    @SuppressLint("DiffUtilEquals")
    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean = oldItem == newItem
}

package pl.norririo.library.lists.recyclerView.normal

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bind(position: Int, entity: T)

    /**
     * Binds a change that DiffUtil reported with a payload; by default the whole row is bound again.
     */
    open fun bindWithPayload(position: Int, t: T, payloads: List<Any>) = bind(position, t)

}

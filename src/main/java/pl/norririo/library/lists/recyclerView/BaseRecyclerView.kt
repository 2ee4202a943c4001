/*
 * A RecyclerView base that owns a DifferentialListAdapter and sends list submission, click
 * listeners and touch handling through it. One initialize overload must run before any other
 * member, because itemAdapter is lateinit and every other method reads it. The first overload
 * builds the adapter from a ViewHolderManager and a diff callback, then passes it to the second.
 * Each click method turns the adapter's (viewType, position, item) callback into a narrower
 * lambda. touchCallback attaches an ItemTouchHelper that hands the caller the item and adapter
 * position of the dragged or swiped row.
 */
package pl.norririo.library.lists.recyclerView

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DefaultItemCallback
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter
import pl.norririo.library.lists.recyclerView.touch.TouchResult

abstract class BaseRecyclerView<T : IdentifiableEntity>(
    context: Context,
    attrs: AttributeSet?
) : RecyclerView(context, attrs) {

    /**
     * Only initialize assigns this field, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var itemAdapter: DifferentialListAdapter<T>

    fun initialize(
        viewHolderManager: ViewHolderManager<out T>,
        layoutManager: LayoutManager,
        snapHelper: LinearSnapHelper? = null,
        diffCallback : DiffUtil.ItemCallback<T> = DefaultItemCallback()
    ) {
        // With no diffCallback argument, DefaultItemCallback decides item and content equality.
        initialize(
            adapter = DifferentialListAdapter(viewHolderManager, diffCallback),
            layoutManager = layoutManager,
            snapHelper = snapHelper
        )
    }

    fun initialize(
        adapter: DifferentialListAdapter<T>,
        layoutManager: LayoutManager,
        snapHelper: LinearSnapHelper? = null
    ) {
        this.setLayoutManager(layoutManager)
        // The typed adapter is kept here as well as set on the view, so the other methods can call
        // DifferentialListAdapter members directly.
        this.itemAdapter = adapter
        this.setAdapter(adapter)
        // A snap helper is attached only when one is given.
        snapHelper?.attachToRecyclerView(this)
    }

    fun submitList(mutableList: MutableList<T>) {
        itemAdapter.submitList(mutableList)
    }

    fun onRowClickedListener(listener: (T) -> Unit) {
        itemAdapter.setOnViewClicked { _, _, item -> listener(item) }
    }

    fun onPositionedRowClickedListener(listener: (T, Int) -> Unit) {
        itemAdapter.setOnViewClicked { _, position, item -> listener(item, position) }
    }

    fun onTypeRowClickedListener(listener: (T, Int, Int) -> Unit) {
        // The listener receives these values reordered as item, position, viewType.
        itemAdapter.setOnViewClicked { viewType, position, item -> listener(item, position, viewType) }
    }

    fun touchCallback(
        dragDirections: Int = 0,
        swipeDirections: Int = 0,
        onMove: (TouchResult<T>) -> Boolean = { false },
        onSwipe: (TouchResult<T>) -> Unit = {}
    ) {
        // Both direction masks default to 0, so drag and swipe stay disabled unless
        // ItemTouchHelper direction flags are passed. The default onMove returns false, which
        // rejects the move.
        val touchCallback: ItemTouchHelper.SimpleCallback =
            object : ItemTouchHelper.SimpleCallback(dragDirections, swipeDirections) {

                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: ViewHolder,
                    target: ViewHolder
                ): Boolean {
                    val adapterPosition = viewHolder.adapterPosition
                    // Only the dragged holder's item and position reach onMove, and the target
                    // holder is not passed on. The !! throws NullPointerException if the adapter
                    // returns no item for that position.
                    val itemOnPosition = itemAdapter.getItemOnPosition(adapterPosition)!!

                    return onMove.invoke(TouchResult(itemOnPosition, adapterPosition))
                }

                override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
                    val adapterPosition = viewHolder.adapterPosition
                    val itemOnPosition = itemAdapter.getItemOnPosition(adapterPosition)!!

                    onSwipe.invoke(TouchResult(itemOnPosition, adapterPosition))
                }
            }

        // Each call attaches another ItemTouchHelper to this view.
        val itemTouchHelper = ItemTouchHelper(touchCallback)
        itemTouchHelper.attachToRecyclerView(this)
    }
}

package pl.norririo.treespot.treespotCommon.list

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.lists.recyclerView.system.DifferentialListAdapter

/**
 * A screen with a list: the subclass gives the rows and the adapter and puts the adapter in its
 * RecyclerView; a tap on a row goes to onRowClicked.
 */
abstract class ListFragment(@LayoutRes layout: Int) : Fragment(layout) {

    /**
     * Set in onViewCreated.
     */
    lateinit var adapter: DifferentialListAdapter<IdentifiableEntity>

    abstract fun onRowClicked(entity: IdentifiableEntity, viewType: Int, position: Int)

    abstract fun createViewHolderManager(): ViewHolderManager<out IdentifiableEntity>

    abstract fun createAdapter(viewHolderManager: ViewHolderManager<out IdentifiableEntity>): DifferentialListAdapter<*>

    abstract fun prepareRecyclerView(adapter: DifferentialListAdapter<*>)

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter = createAdapter(createViewHolderManager()) as DifferentialListAdapter<IdentifiableEntity>
        adapter.setOnViewClicked { viewType, position, item -> onRowClicked(item, viewType, position) }
        prepareRecyclerView(adapter)
    }
}

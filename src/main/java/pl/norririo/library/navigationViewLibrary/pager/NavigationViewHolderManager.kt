/*
 * Supplies the row view holders for the navigation command list. Each row inflates
 * row_next_command without attaching it to the parent, then wraps it in a NavigationViewHolder,
 * which binds it.
 */
package pl.norririo.library.navigationViewLibrary.pager

import android.view.LayoutInflater
import android.view.ViewGroup
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationViewLibrary.R

class NavigationViewHolderManager : ViewHolderManager<NextCommand>() {

    /**
     * Every command uses one view type.
     */
    override fun getType(item: NextCommand, position: Int): Int = 0

    override fun createViewHolder(viewType: Int, parent: ViewGroup, inflater: LayoutInflater): BaseViewHolder<out NextCommand> {
        return NavigationViewHolder(
                inflater.inflate(R.layout.row_next_command, parent, false) as ViewGroup
        )
    }

}

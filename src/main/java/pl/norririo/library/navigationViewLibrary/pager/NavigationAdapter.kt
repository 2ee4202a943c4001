/*
 * Shows a list of NextCommand rows by passing the given view holder manager to the shared list
 * adapter base, and adds nothing else.
 */
package pl.norririo.library.navigationViewLibrary.pager

import pl.norririo.library.lists.recyclerView.normal.SimpleListAdapter
import pl.norririo.library.lists.recyclerView.normal.ViewHolderManager
import pl.norririo.library.navigationEngine.command.NextCommand

class NavigationAdapter(viewHolderManager: ViewHolderManager<out NextCommand>) : SimpleListAdapter<NextCommand>(viewHolderManager)

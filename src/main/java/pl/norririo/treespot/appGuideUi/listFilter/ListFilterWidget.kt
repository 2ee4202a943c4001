/*
 * Observes the modifiers LiveData while the owner's lifecycle allows. On each change, it flattens
 * the labels of the valid modifiers into the filter view, which hides itself when the list is
 * empty.
 */
package pl.norririo.treespot.appGuideUi.listFilter

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.treespot.appGuideUi.toolbar.FilterView
import pl.norririo.treespot.guideCommon.modifier.ItemModifier

/**
 * Shows a list's active filters (categories, name, length and duration ranges) in its filter view.
 */
class ListFilterWidget(
    private val filterView: FilterView,
    private val modifiers: LiveData<List<ItemModifier>>
) {

    fun startListening(owner: LifecycleOwner) {
        // A null list is treated as empty, which hides the filter view.
        modifiers.observe(owner, Observer { list ->
            filterView.setLabels(list.orEmpty().filter { it.isValid() }.map { it.labels() }.flatten())
        })
    }

    /**
     * Categories give one label each, and a name is quoted. Distance and duration become "from -
     * to", and any other modifier type adds no label.
     */
    private fun ItemModifier.labels(): List<String> = when (this) {
        is ItemModifier.Category -> categories.map { it.name }
        is ItemModifier.Name -> listOf("\"$query\"")
        is ItemModifier.Distance -> listOf("${from.toStringKmMetres()} - ${to.toStringKmMetres()}")
        is ItemModifier.Duration -> listOf("${from.toStringMinute()} - ${to.toStringMinute()}")
        else -> emptyList()
    }
}

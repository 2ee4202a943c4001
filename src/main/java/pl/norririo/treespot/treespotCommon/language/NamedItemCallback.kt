package pl.norririo.treespot.treespotCommon.language

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.lists.recyclerView.system.DefaultItemCallback
import pl.norririo.treespot.treespotCommon.baseItem.Named

/**
 * Rows of the same item are bound again when its name changed, e.g. after the language changed.
 */
class NamedItemCallback<T : IdentifiableEntity> : DefaultItemCallback<T>() {

    override fun areContentsTheSame(oldItem: T, newItem: T): Boolean =
        super.areContentsTheSame(oldItem, newItem) && (oldItem as? Named)?.name == (newItem as? Named)?.name
}

package pl.norririo.treespot.guideCommon.modifier.handler.list

import com.github.alvezo.coroutineLocation.provider.getLastCachedLocation
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.treespotCommon.baseItem.Named
import pl.norririo.treespot.treespotCommon.baseItem.Positionable

/**
 * Also sorts by Sort.UserLocation: nearest to the user's last known position first, items without
 * a position last. Without a known position the order stays.
 */
class ListPositionableItemModifierHandler<T> : ListItemModifierHandler<T>() where T : Named, T : Positionable {

    override fun handle(modifiers: List<ItemModifier>, items: List<T>): List<T> {
        val handled = super.handle(modifiers, items)
        if (ItemModifier.Sort.UserLocation !in modifiers) return handled
        val userPosition = getLastCachedLocation().toLatLngAlt() ?: return handled
        return handled.sortedWith(compareBy<T> { !it.hasPosition }.thenBy { userPosition.distanceToPoint(it.position) })
    }
}

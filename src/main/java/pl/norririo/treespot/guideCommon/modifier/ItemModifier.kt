package pl.norririo.treespot.guideCommon.modifier

import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.library.units.distance.Distance as DistanceValue
import pl.norririo.treespot.guideCommon.category.Category as ItemCategory
import kotlin.time.Duration as DurationValue

/**
 * A filter or an order of an item list. Invalid modifiers (e.g. an empty name query) are left out
 * of lists.
 */
sealed class ItemModifier {

    open fun isValid(): Boolean = true

    /**
     * Items whose name contains query.
     */
    data class Name(val query: String) : ItemModifier() {
        override fun isValid() = query.isNotBlank()
    }

    /**
     * Items in any of the categories.
     */
    data class Category(val categories: List<ItemCategory.Child>) : ItemModifier() {
        override fun isValid() = categories.isNotEmpty()
    }

    data class Id(val itemId: ItemId) : ItemModifier()

    object WithPosition : ItemModifier()

    /**
     * The items the user keeps.
     */
    object Favourites : ItemModifier()

    data class Recommended(val isRecommended: Boolean) : ItemModifier()

    /**
     * Trips that take from from to to.
     */
    data class Duration(val from: DurationValue, val to: DurationValue) : ItemModifier() {
        override fun isValid() = from <= to
    }

    /**
     * Trips from from to to long.
     */
    data class Distance(val from: DistanceValue, val to: DistanceValue) : ItemModifier() {
        override fun isValid() = from <= to
    }

    sealed class Sort : ItemModifier() {
        data class Name(val ascending: Boolean) : Sort()

        data class Weight(val ascending: Boolean) : Sort()

        object StartDate : Sort()

        /**
         * Nearest to the user first.
         */
        object UserLocation : Sort()
    }
}

/*
 * One row of the audio guide list, carrying the row kind, the place details and the user's
 * distance.
 */
package pl.norririo.treespot.application_audioguide.list

import pl.norririo.framework.treespot_audioguide_framework.DistanceEntity
import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.units.distance.Distance

/**
 * The header row also uses this type with placeholder values, so viewType, not isVisited, decides
 * the layout.
 */
class AudioListView(
        override val id: Int,
        val viewType: ViewType,
        val itemId: Int,
        val position: Int,
        val name: String,
        val isVisited: Boolean,
        val isCurrent: Boolean,
        val categoryId: Int,
        val itemAddress: String,
        override val distanceFromUser: Distance
) : Entity<Int, Int>(id), DistanceEntity

/*
 * Marks an identifiable entity as exposing a read-only distance from the user.
 */
package pl.norririo.framework.treespot_audioguide_framework

import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.units.distance.Distance

interface DistanceEntity : IdentifiableEntity {

    val distanceFromUser : Distance
}

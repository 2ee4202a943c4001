package pl.norririo.treespot.treespotCommon.favourites

import pl.norririo.framework.core.id.Id

/**
 * The items the user keeps on the device.
 */
interface FavouritesRepository {
    suspend fun isFavourite(id: Id): Boolean
}

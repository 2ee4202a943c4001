package pl.norririo.treespot.guideCommon.multimedia

import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.item.ItemId

interface ItemMultimediaRepository {
    /**
     * The item's multimedia in their order.
     */
    suspend fun get(itemId: ItemId): List<ItemMultimedia>

    /**
     * The multimedia that a MultimediaSqlBuilder query selects (with its type, data, author, role
     * and title).
     */
    suspend fun get(sql: RawSql): List<ItemMultimedia>
}

/*
 * Loads the multimedia of items on the IO dispatcher, either for one item id or from a ready
 * query, converting each row with PrimitivesMultimediaConverter.
 */
package pl.norririo.treespot.navFrameworkRepository.multimedia

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.library.sqlbuilder.sorter.SortOption
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimediaRepository
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader

class SqlItemMultimediaRepository(private val simpleLoader: SimpleLoader) : ItemMultimediaRepository {

    /**
     * Selects every column the converter reads and orders the item's media ascending by the
     * ordinary column.
     */
    override suspend fun get(itemId: ItemId): List<ItemMultimedia> = get(
        MultimediaSqlBuilder().withType().withData().withAuthor().withRole().withTitle()
            .filterByItemId { FilterOption.EQ(it, itemId.rawValue) }
            .sortByOrdinary { SortOption.ASC(it) }
            .buildSql()
    )

    override suspend fun get(sql: RawSql): List<ItemMultimedia> = withContext(DispatcherProvider.IO) {
        // When the loader returns no cursor the result is an empty list; use closes the cursor
        // after reading.
        simpleLoader.simpleLoad(sql)?.use { cursor ->
            CursorPrimitivesReader(cursor).readToList { PrimitivesMultimediaConverter.convert(this) }
        } ?: emptyList()
    }
}

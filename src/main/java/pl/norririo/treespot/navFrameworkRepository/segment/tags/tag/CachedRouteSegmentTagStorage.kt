/*
 * Loads all route segment tags from the database on the IO dispatcher and keeps one list per
 * locale in an LruCache. getTags reads the current locale from LanguageManager and returns the
 * cached list on a hit. On a miss, createTags opens a cursor through createTagReader, converts
 * each row, skips rows that convert to null, and stores the finished list under that locale.
 */
package pl.norririo.treespot.navFrameworkRepository.segment.tags.tag

import android.util.LruCache

import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.withContext

import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.treespot_database.sqlBuilder.route.RouteSegmentTagSqlBuilder
import pl.norririo.treespot.guideCommon.segment.tag.RouteSegmentTag
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader

class CachedRouteSegmentTagStorage(
    val loader: SimpleLoader,
) : RouteSegmentTagStorage {

    private val _0_5_MB_SIZE = 1024 * 512
    /**
     * sizeOf is not overridden, so LruCache counts each entry as one and this limits how many
     * locales are held, not bytes.
     */
    private val tagCache = LruCache<Locale, List<RouteSegmentTag>>(_0_5_MB_SIZE)

    override suspend fun getTags(): List<RouteSegmentTag> {
        val locale = LanguageManager.currentLocale
        // Two callers that miss at the same time can each build the list; the later put replaces
        // the earlier one.
        return tagCache.get(locale) ?: createTags().also { tagCache.put(locale, it) }
    }

    private suspend fun createTags(): ArrayList<RouteSegmentTag> = withContext(DispatcherProvider.IO) {
        val (cursor, cursorReader) = createTagReader()
        val list = ArrayList<RouteSegmentTag>()
        // use closes the cursor once all rows are read or if a conversion throws.
        cursor.use {
            while (cursor.moveToNext()) {
                PrimitivesSegmentTagConverter.convertToTag(cursorReader).addTo(list)
            }
        }
        list
    }

    private fun createTagReader() = RouteSegmentTagSqlBuilder().withAll().buildSql().let {
        // The !! throws a NullPointerException if the loader returns no cursor.
        val cursor = loader.simpleLoad(it)!!
        val cursorReader = CursorPrimitivesReader(cursor)
        Pair(cursor, cursorReader)
    }

    // Adds the receiver to the list only when it is not null
    private fun <T> T?.addTo(mutableList: MutableList<T>): Boolean? = this?.let { mutableList.add(it) }
}

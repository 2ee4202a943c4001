/*
 * Serves parameter definitions, keyed by id, from a single-entry cache tied to the current locale.
 * Switching language replaces the entry, so returning to an earlier language reads the database
 * again.
 */
package pl.norririo.treespot.navFrameworkRepository.parameter

import java.util.Locale
import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.treespot_database.sqlBuilder.param.ItemParamSqlBuilder
import pl.norririo.treespot.guideCommon.parameter.ItemParameter
import pl.norririo.treespot.guideCommon.parameter.ParameterStorage
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader

/**
 * Reads the parameters once per language.
 */
class CachedParameterStorage(private val simpleLoader: SimpleLoader) : ParameterStorage {

    /**
     * Holds one locale only; it is null until the first load.
     */
    private var cache: Pair<Locale, Map<Int, ItemParameter>>? = null

    override suspend fun getParameters(): Map<Int, ItemParameter> {
        val locale = LanguageManager.currentLocale
        cache?.let { (cachedLocale, parameters) -> if (cachedLocale == locale) return parameters }
        // An empty map, as produced when the loader returns no cursor, is cached too and returned
        // until the locale changes.
        return load().also { cache = locale to it }
    }

    private suspend fun load(): Map<Int, ItemParameter> = withContext(DispatcherProvider.IO) {
        // associateBy keys the map by parameter id; if two rows share an id, the later row is
        // kept.
        simpleLoader.simpleLoad(ItemParamSqlBuilder().withAll().buildSql())?.use { cursor ->
            CursorPrimitivesReader(cursor).readToList {
                ItemParameter(
                    id = getInt("item_param.id"),
                    name = getString("item_param_translation.name"),
                    type = getString("item_param.type"),
                    unit = getString("item_param.unit"),
                    groupId = getNullableInt("item_param.item_param_group_id"),
                    isHidden = getBoolean("item_param.hidden")
                )
            }
        }.orEmpty().associateBy { it.id }
    }
}

/*
 * Reads the parameter values of one item on the IO dispatcher and pairs each value with its
 * parameter definition from ParameterStorage.
 */
package pl.norririo.treespot.navFrameworkRepository.parameter

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.treespot_database.sqlBuilder.param.ItemParamValueSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.parameter.ParameterRepository
import pl.norririo.treespot.guideCommon.parameter.ParameterStorage
import pl.norririo.treespot.guideCommon.parameter.ParameterValue
import pl.norririo.treespot.treespotCommon.attributes.reader.CursorPrimitivesReader

class SqlParameterRepository(
    private val simpleLoader: SimpleLoader,
    private val parameterStorage: ParameterStorage
) : ParameterRepository {

    override suspend fun getValuesForItem(itemId: ItemId): List<ParameterValue> {
        // The definitions are fetched before the query runs, so each row can be matched by id in
        // memory.
        val parameters = parameterStorage.getParameters()
        val sql = ItemParamValueSqlBuilder().withValue()
            .filterByItemId { FilterOption.EQ(it, itemId.rawValue) }
            .buildSql()
        return withContext(DispatcherProvider.IO) {
            // A null cursor gives an empty list.
            simpleLoader.simpleLoad(sql)?.use { cursor ->
                CursorPrimitivesReader(cursor).readToList {
                    // If a value's parameter id is not among the definitions, or its parameter is
                    // hidden, the block yields null instead of a ParameterValue.
                    parameters[getInt("item_param_value.item_param_id")]
                        ?.takeIf { !it.isHidden }
                        ?.let { parameter -> ParameterValue(parameter, getString("item_param_value.value")) }
                }
            }.orEmpty()
        }
    }
}

package pl.norririo.framework.guide.repository.param

import pl.norririo.framework.core_database.loader.SimpleDatabaseLoader
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.framework.guide.entities.StringParam
import pl.norririo.framework.treespot_database.TreespotDatabaseManager
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Values of item parameters (item_param_value) as text.
 */
class StringParamRepository(
    private val loader: SimpleLoader = SimpleDatabaseLoader(TreespotDatabaseManager)
) {

    /**
     * Null when the item has no value of that parameter.
     */
    fun simpleLoadParam(itemId: Int, paramId: Int): StringParam? =
        loader.simpleLoad(
            RawSql(
                "SELECT value FROM item_param_value WHERE item_id = ? AND item_param_id = ?",
                listOf(itemId.toString(), paramId.toString())
            )
        )?.use { cursor ->
            if (cursor.moveToFirst()) StringParam(itemId, paramId, cursor.getString(0)) else null
        }
}

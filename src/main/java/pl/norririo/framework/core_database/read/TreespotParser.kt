package pl.norririo.framework.core_database.read

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import pl.norririo.framework.core_database.updater.DatabaseFetchResult
import pl.norririo.framework.core_database.updater.models.UpdateModel

/**
 * Reads the database JSON: an array of SQL texts is a structure, an array of tables
 * ({"table": ..., "rows": [...]}) is data.
 */
object TreespotParser {

    private val moshi = Moshi.Builder().build()

    fun parseIntoUpdateModel(json: String): DatabaseFetchResult = try {
        val elements = moshi.adapter<List<Any>>(Types.newParameterizedType(List::class.java, Any::class.java))
            .fromJson(json)!!
        if (elements.all { it is String }) {
            DatabaseFetchResult.StructureFetchSuccess(elements)
        } else {
            val data = moshi.adapter<List<UpdateModel>>(Types.newParameterizedType(List::class.java, UpdateModel::class.java))
                .fromJson(json)!!
            DatabaseFetchResult.DataFetchSuccess(data)
        }
    } catch (e: Exception) {
        DatabaseFetchResult.Error(e)
    }
}

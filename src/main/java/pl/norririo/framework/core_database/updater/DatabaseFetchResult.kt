/*
 * Outcome of a database fetch, one of three cases: fetched table data, fetched structure entries,
 * or the throwable that failed it.
 */
package pl.norririo.framework.core_database.updater

import pl.norririo.framework.core_database.updater.models.UpdateModel

sealed class DatabaseFetchResult {
    class DataFetchSuccess(val data: List<UpdateModel>) : DatabaseFetchResult()
    class StructureFetchSuccess(val structure: List<Any>) : DatabaseFetchResult()
    class Error(val throwable: Throwable) : DatabaseFetchResult()
}

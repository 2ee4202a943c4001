/*
 * Singleton events marking population, and an update's start, finish or skip.
 */
package pl.norririo.framework.core_database.databaseManager

sealed class DatabaseEvent {
    object DatabasePopulated : DatabaseEvent()
    object UpdateStarted : DatabaseEvent()
    object UpdateFinished : DatabaseEvent()
    object UpdateNotNeeded : DatabaseEvent()
}

/*
 * Loads the events that the given raw SQL query selects.
 */
package pl.norririo.treespot.guideCommon.event.repository

import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.event.Event

interface EventRepository {
    suspend fun getEvents(sql: RawSql): List<Event>
}

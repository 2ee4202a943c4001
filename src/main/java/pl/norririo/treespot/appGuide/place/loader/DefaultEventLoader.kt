/*
 * Loads events by passing modifiers to an SQL handler built from an event-only query builder and a
 * query function. That function fetches events from the repository on the IO dispatcher. It then
 * runs the events through a list handler with the stored modifiers and hands the result to
 * onLoaded.
 */
package pl.norririo.treespot.appGuide.place.loader

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.event.repository.EventRepository
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.handler.list.ListPositionableItemModifierHandler
import pl.norririo.treespot.guideCommon.modifier.handler.sql.SqlItemModifierHandler

class DefaultEventLoader(
    private val eventRepository: EventRepository,
    private val onLoaded: suspend (List<Event>) -> Unit
) {
    private val inHandler = SqlItemModifierHandler(
        ::createEventSqlBuilder,
        ::executeEventQuery
    )

    private val outHandler =
        ListPositionableItemModifierHandler<Event>()

    var currentModifiers: List<ItemModifier> = emptyList()
        private set


    private fun createEventSqlBuilder(): ItemSqlBuilder {
        return ItemSqlBuilder()
            .withSimple()
            .withEventAttributes()
            .filterByType { withEvents() }
    }

    suspend fun loadEvents(modifiers: List<ItemModifier>) {
        // Stored before the handler runs because executeEventQuery reads currentModifiers for the
        // list stage instead of receiving them as a parameter.
        currentModifiers = modifiers
        inHandler.handle(modifiers)
    }

    private suspend fun executeEventQuery(rawSql: RawSql) {
        withContext(DispatcherProvider.IO) {
            val events = eventRepository.getEvents(rawSql)
            val modifiedEvents = outHandler.handle(currentModifiers, events)

            // Called inside the IO context, so onLoaded runs on the IO dispatcher.
            onLoaded(modifiedEvents)
        }
    }
}

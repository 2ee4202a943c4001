/*
 * Loads events from a caller-built query on the IO dispatcher.
 */
package pl.norririo.treespot.navFrameworkRepository.item

import kotlinx.coroutines.withContext
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_database.loader.SimpleLoader
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.event.repository.EventRepository

/**
 * The query must have the columns of withEventAttributes(); events without dates are left out.
 */
class EventBridgeRepository(private val simpleLoader: SimpleLoader) : EventRepository {

    override suspend fun getEvents(sql: RawSql): List<Event> = withContext(DispatcherProvider.IO) {
        // The empty modifier adds no attributes, so the attributes map is always null here and is
        // ignored. Each row goes to convertEvent.
        simpleLoader.simpleLoad(sql).readItems({}) { reader, _ -> PrimitivesItemConverter.convertEvent(reader) }
    }
}

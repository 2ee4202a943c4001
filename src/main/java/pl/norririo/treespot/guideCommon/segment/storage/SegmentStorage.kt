package pl.norririo.treespot.guideCommon.segment.storage

import java.io.IOException
import kotlin.jvm.Throws
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment
import pl.norririo.treespot.coretreespotbridge.router.segment.SegmentStylesMap

/**
 * Keeps route segments read from a data source that may change (e.g. the trips' GPX files).
 */
interface SegmentStorage {
    suspend fun getAllSegments(): List<RouteSegment>

    suspend fun getStylesMap(): SegmentStylesMap

    suspend fun reloadStorage()

    @Throws(IOException::class)
    suspend fun onDataSourceChanged()

    suspend fun onDataSourceReady()
}

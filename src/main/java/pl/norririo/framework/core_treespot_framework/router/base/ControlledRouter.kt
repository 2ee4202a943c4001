package pl.norririo.framework.core_treespot_framework.router.base

import pl.norririo.treespot.coretreespotbridge.router.Router
import pl.norririo.treespot.coretreespotbridge.router.segment.SegmentStylesMap

/**
 * The trail network router, built in the background: work posted before it is ready runs once it
 * is.
 */
interface ControlledRouter {
    val isAlive: Boolean

    fun post(action: (Router) -> Unit)

    suspend fun getStyledMap(): SegmentStylesMap
}

package pl.norririo.treespot.coretreespotbridge.router.node

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment

/**
 * A place where segments of the trail network meet. distance, previous and type are the working
 * state of a route search.
 */
class RouteNode(val id: Int, val position: LatLngAlt?) {

    var distance: Double = Double.MAX_VALUE

    var previous: RouteNode? = null

    var type: RouteNodeType = RouteNodeType.NORMAL

    /**
     * The segments that start or end here.
     */
    val segments: ArrayList<RouteSegment> = ArrayList()

    /**
     * The lightest visible segment between this node and [node], or null when there is none. A
     * segment split at a middle node of the type of [node] leads there through its half.
     */
    fun segmentToNode(node: RouteNode): RouteSegment? {
        var segmentSearch: RouteSegment? = null
        for (segment in segments) {
            if (segment.isHidden) continue

            val middleNode = segment.middleNode
            if (middleNode != null && node.type == middleNode.type) {
                return middleNode.segmentToNode(this)
            }

            if ((segment.endNode?.id == node.id || segment.startNode?.id == node.id) &&
                (segmentSearch == null || segment.weight < segmentSearch.weight)
            ) {
                segmentSearch = segment
            }
        }
        return segmentSearch
    }

    override fun equals(other: Any?): Boolean = other is RouteNode && id == other.id

    override fun hashCode(): Int = id
}

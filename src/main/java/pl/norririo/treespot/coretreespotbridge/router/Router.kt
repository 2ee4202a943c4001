package pl.norririo.treespot.coretreespotbridge.router

import pl.norririo.treespot.coretreespotbridge.router.node.RouteNode
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment

/**
 * The trail network: its segments, joined at their nodes (a node absent from [nodes] leaves that
 * end of a segment open).
 */
class Router(nodes: List<RouteNode>, segments: List<RouteSegment>) {

    val allSegments: List<RouteSegment> = segments

    /**
     * The segments by their id as text, the id under which the map draws them.
     */
    val segmentMap: Map<String, RouteSegment> = segments.associateBy { it.id.toString() }

    init {
        val nodeMap = nodes.associateBy { it.id }
        segments.forEach { segment ->
            segment.startNode = nodeMap[segment.startNodeId]?.also { it.segments += segment }
            segment.endNode = nodeMap[segment.endNodeId]?.also { it.segments += segment }
        }
    }
}

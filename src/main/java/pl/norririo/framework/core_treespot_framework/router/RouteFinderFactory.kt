package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.library.navigationEngine.routeFinder.RouteFinder
import pl.norririo.library.navigationRouterLibrary.RouterRouteFinder
import pl.norririo.treespot.coretreespotbridge.router.node.RouteNode
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment

class RouteFinderFactory {
    fun create(segments: List<RouteSegment>): RouteFinder = createNew(segments)

    /**
     * Nodes are deduplicated by id so segments that share an endpoint get the same NavigationNode
     * instance. If an id repeats, associateBy keeps the last node. Null endpoints add no node.
     */
    private fun createNew(segments: List<RouteSegment>) = RouterRouteFinder(
        segments.map { segment ->
            listOfNotNull(segment.startNode, segment.endNode)
        }.flatten()
            .associateBy { node -> node.id }
            .mapValues { (_, value) -> value.toNavigationNode() }
            .let { nodeMap ->
                segments.map { segment ->
                    segment.toNavigationSegment(nodeMap)
                }
            }
    )
}

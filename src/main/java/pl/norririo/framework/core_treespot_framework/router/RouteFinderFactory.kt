/*
 * Turns route segments into a navigation-library route finder. Every segment's non-null end nodes
 * are gathered and merged by id into one navigation node each. Each segment is then rebuilt
 * against that shared map and registered on both its nodes, so segments that meet at a node are
 * linked through the same node object.
 */
package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.routeFinder.RouteFinder
import pl.norririo.library.navigationRouterLibrary.RouterRouteFinder
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationNode
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationPoint
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationSegment
import pl.norririo.treespot.coretreespotbridge.router.node.RouteNode
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment

class RouteFinderFactory {
    fun create(segments: List<RouteSegment>): RouteFinder = createNew(segments)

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

fun RouteSegment.toNavigationSegment(nodeMap: Map<Int, NavigationNode>): NavigationSegment {
    // getValue throws NoSuchElementException when startNodeId or endNodeId has no entry, and the
    // map only holds the ids of non-null startNode and endNode objects.
    val navigationStartNode = nodeMap.getValue(startNodeId)
    val navigationEndNode = nodeMap.getValue(endNodeId)

    return NavigationSegment(
        id,
        navigationStartNode,
        navigationEndNode,
        currentPoints.map(RoutePoint::toNavigationPoint),
        weight

    ).also { navigationSegment ->
        navigationStartNode.segments += navigationSegment
        navigationEndNode.segments += navigationSegment
        navigationSegment.hidden = isHidden

    }
}

private fun RoutePoint.toNavigationPoint() = NavigationPoint(
    LatLngAlt.create(latitude, longitude, altitude)
)

/**
 * position!! throws NullPointerException for a node that has no position.
 */
fun RouteNode.toNavigationNode() = NavigationNode(id, position!!)

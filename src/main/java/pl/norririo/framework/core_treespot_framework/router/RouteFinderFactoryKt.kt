package pl.norririo.framework.core_treespot_framework.router

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationNode
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationPoint
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationSegment
import pl.norririo.treespot.coretreespotbridge.router.node.RouteNode
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment

fun RouteSegment.toNavigationSegment(nodeMap: Map<Int, NavigationNode>): NavigationSegment {
    // getValue throws NoSuchElementException if either node id is missing from nodeMap.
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
        // The segment is registered on both nodes, so it can be reached from either end.
        navigationEndNode.segments += navigationSegment
        navigationSegment.hidden = isHidden

    }
}

private fun RoutePoint.toNavigationPoint() = NavigationPoint(
    LatLngAlt.create(latitude, longitude, altitude)
)

/**
 * Throws NullPointerException when position is null.
 */
fun RouteNode.toNavigationNode() = NavigationNode(id, position!!)

/*
 * Finds a route between two coordinates over segments joined by nodes. findRoute snaps both
 * locations onto the network and picks the nearest segment for each. If both land on the same
 * segment, it walks that segment's points directly. Otherwise it splits each segment at the
 * snapped point and runs a Dijkstra-style search over the nodes, then rebuilds the point list from
 * the predecessor links. The search writes distance, previous and type into the shared node
 * objects and middleNode into the segments, so clearNodes and the middleNode resets must bracket
 * every search.
 */
package pl.norririo.library.navigationRouterLibrary

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationNode
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationPoint
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationPointType
import pl.norririo.library.navigationRouterLibrary.navigationModel.NavigationSegment
import pl.norririo.library.navigationRouterLibrary.navigationModel.NodeType
import pl.norririo.library.units.distance.meters

class NavigationSegments(
    private val segments: List<NavigationSegment>
) {

    fun findRoute(
        start: LatLngAlt,
        destination: LatLngAlt,
    ): NavigationRoute? {
        // Collected before the middle nodes are reset, so it holds whatever middle nodes the
        // segments carry at this moment; nulls from empty middleNode fields are dropped later by
        // filterNotNull.
        val nodes = hashSetOf<NavigationNode?>().also {
            segments.forEach { segment ->
                it.add(segment.startNode)
                it.add(segment.endNode)
                it.add(segment.middleNode)
            }
        }

        val startPoint = NavigationSegment.findNearestPoint(start, segments)
        val endPoint = NavigationSegment.findNearestPoint(destination, segments)

        // Each snapped point is matched to the segment with the smallest distance to it; the two
        // segments may be the same one.
        val startSegment = segmentClosestToLocation(startPoint)
        val endSegment = segmentClosestToLocation(endPoint)
        // Reset on both chosen segments before splitting and again after the graph search, so both
        // carry no middle node once findRoute returns on either branch.
        startSegment.middleNode = null
        endSegment.middleNode = null

        // Start and end on one segment need no graph search; the route is just the run of that
        // segment's points between them.
        return if (startSegment.id == endSegment.id) {
            findRouteInTheSameSegment(
                startSegment,
                startPoint,
                endPoint
            )
        } else {
            val startNode = startSegment.splitInPoint(startPoint)
            val endNode = endSegment.splitInPoint(endPoint)
            findRouteFromNodeToNode(
                nodes.filterNotNull(),
                startNode,
                endNode
            ).also {
                startSegment.middleNode = null
                endSegment.middleNode = null
            }
        }
    }

    /**
     * Dijkstra-style search keyed on each node's distance field; returns null when FINISH is never
     * reached or the rebuilt path yields no points.
     */
    private fun findRouteFromNodeToNode(
        nodes: List<NavigationNode>,
        start: NavigationNode,
        destination: NavigationNode,
    ): NavigationRoute? {

        clearNodes(nodes)

        // The START and FINISH types keep both nodes out of the queue, since only NORMAL
        // neighbours are enqueued; the start is added by hand below and the destination is never
        // expanded.
        start.distance = 0.0
        start.type = NodeType.START
        destination.distance = Double.MAX_VALUE
        destination.type = NodeType.FINISH

        // Holds each waiting node once, even when its distance improves while it waits; the
        // minimum is found by a linear scan, and START and FINISH nodes are never queued.
        val to_visit: MutableList<NavigationNode> = ArrayList()
        to_visit.add(start)

        var route: NavigationRoute? = null
        var finishCount = 0

        while (to_visit.size > 0) {
            // find min
            val min =
                to_visit.fold(null as NavigationNode?) { acc, node ->
                    if (acc == null || node.distance < acc.distance) node else {
                        acc
                    }
                }

            to_visit.remove(min)

            if (min != null) for (path in min.segments) {
                // Hidden segments are ignored as edges, and so is any segment with no node
                // opposite the current one.
                if (path.hidden) continue
                val neighbour = path.oppositeTo(min.id)
                if (neighbour != null) {
                    val distanceFromCurrentMin = path.weightFromNode(min)
                    val newDistance = min.distance + distanceFromCurrentMin
                    if (neighbour.type == NodeType.FINISH) {
                        println("END nei. distance $newDistance < neighbour Distance ${neighbour.distance} ")
                        if (newDistance < neighbour.distance) {
                            println("END chaning prev from ${neighbour.previous?.id} to ${min.id}")
                        }
                    }

                    // Relaxation step: a neighbour takes the shorter distance and records min as
                    // its predecessor; a node already popped can be queued again if it later
                    // improves.
                    if (newDistance < neighbour.distance) {
                        neighbour.distance = newDistance
                        neighbour.previous = min
                        if (neighbour.type == NodeType.NORMAL && neighbour !in to_visit) {
                            to_visit.add(neighbour)
                        }
                    }
                    if (finishCount == 1) {
                        printPath(destination)
                    }
                    // Counts every time an edge into the destination is examined, whether or not
                    // it improved the distance.
                    if (neighbour.type == NodeType.FINISH) {
                        finishCount++
                        printPath(destination)
                    }
                }
            }
            // Checked after each expanded node: with a destination on two segments, the search
            // stops once both of its edges have been examined.
            if (finishCount == destination.segments.size) {
                break
            }
        }
        // At least one edge reached the destination, so following previous from it leads back
        // toward the start.
        if (finishCount > 0) {
            val path: MutableList<NavigationNode> = ArrayList()
            var current: NavigationNode? = destination
            while (current != null) {
                path.add(current)
                current = current.previous
            }

            val points = mutableListOf<NavigationPoint>()

            // The path list runs destination to start, so i counts down to walk start to
            // destination one node pair at a time.
            for (i in path.size - 1 downTo 1) {
                val node = path[i]
                val next = path[i - 1]

                node.segmentToNode(next)?.let { segment ->
                    val stepPoints = pointsFromNodeToNode(segment, node).map { NavigationPoint(it) }.toMutableList()
                    // Every step except the last drops its final point, because the next step
                    // begins from that same node; with path [D, M, S], the step S to M loses its
                    // last point and M to D keeps all of its points.
                    if (i > 1 && stepPoints.size > 1) {
                        stepPoints.removeAt(stepPoints.size - 1)
                    }
                    if (i < path.size - 1) {
                        // The first point of each step after the first marks a junction.
                        // NavigationRoute later overwrites the route's ends with START and FINISH.
                        stepPoints.first().type = NavigationPointType.CROSS
                    }
                    points.addAll(stepPoints)
                }

            }

            clearNodes(nodes)
            if (points.isNotEmpty()) {
                route = NavigationRoute(points)
            }
        }

        return route
    }

    /**
     * Debug trace from the destination back along previous links that lists only NORMAL nodes with
     * their distances.
     */
    private fun printPath(destination: NavigationNode) {
        val pathString = StringBuilder().apply {
            append("End -> ")
            var current: NavigationNode? = destination
            while (current != null) {
                if (current.type == NodeType.NORMAL) append("${current.id} (${current.distance}) -> ")
                current = current.previous
            }
            append("Start")
        }
        println("DPath $pathString")
    }


    /**
     * Restores every node to an unvisited state so that distances from an earlier search cannot
     * leak into the next one.
     */
    private fun clearNodes(nodes: List<NavigationNode>) {
        nodes.forEach {
            it.distance = Double.MAX_VALUE
            it.previous = null
            it.type = NodeType.NORMAL
        }
    }

    /**
     * Uses no snapping and no graph: it routes along the single segment nearest to the start.
     */
    fun findRouteInTrip(start: LatLngAlt, destination: LatLngAlt): NavigationRoute? =
        findRouteInTheSameSegment(
            segmentClosestToLocation(start),
            start,
            destination
        )

    private fun findRouteInTheSameSegment(
        segment: NavigationSegment,
        start: LatLngAlt,
        destination: LatLngAlt
    ): NavigationRoute {
        // Each index i names the sub-segment points[i-1] to points[i], so an index of 0 would read
        // out of bounds.
        var firstPointIndex: Int = segment.closestSubSegmentIndexToPoint(start)
        var lastPointIndex: Int = segment.closestSubSegmentIndexToPoint(destination)

        // Projects each location onto its sub-segment, so the route begins and ends on the segment
        // line itself.
        val startPoint =
            start.closestPointBetween(
                segment.points[firstPointIndex],
                segment.points[firstPointIndex - 1]
            )
        val endPoint =
            destination.closestPointBetween(
                segment.points[lastPointIndex],
                segment.points[lastPointIndex - 1]
            )

        val points = mutableListOf<NavigationPoint>()
        points.add(
            NavigationPoint(
                startPoint.latitude,
                startPoint.longitude,
                startPoint.altitude,
            )
        )
        // Turns the indices into the points strictly between the two snapped ends: first 3, last 6
        // adds 3, 4, 5; first 6, last 3 adds 5, 4, 3; both ends on one sub-segment add none.
        val sameSubSegment = firstPointIndex == lastPointIndex
        if (lastPointIndex > firstPointIndex) {
            lastPointIndex--
        } else if (!sameSubSegment) {
            firstPointIndex--
        }

        var currentIndex = firstPointIndex
        while (currentIndex != lastPointIndex) {
            points.add(NavigationPoint(segment.points[currentIndex]))
            if (firstPointIndex < lastPointIndex)
                currentIndex++
            else
                currentIndex--
        }

        // Adds the index where the loop stopped, which the loop never adds itself.
        if (!sameSubSegment) points.add(NavigationPoint(segment.points[lastPointIndex]))
        points.add(
            NavigationPoint(endPoint)
        )
        return NavigationRoute(points)
    }

    /**
     * A distance of -1 m stands for none seen yet, so the first segment always wins initially;
     * ties keep the earlier segment, and an empty segment list throws on the final lookup.
     */
    private fun segmentClosestToLocation(location: LatLngAlt): NavigationSegment {
        var minDistance = (-1.0).meters
        var index = 0
        var passedSegments = 0
        segments.forEach { segment ->
            val distance = segment.distanceToPoint(location)

            if (distance < minDistance || minDistance < 0.meters) {
                minDistance = distance
                index = passedSegments
            }
            passedSegments++
        }
        return segments[index]
    }

    /**
     * Returns the segment's points oriented to leave from start: as stored when start is its
     * startNode, otherwise reversed.
     */
    private fun pointsFromNodeToNode(
        segment: NavigationSegment,
        start: NavigationNode
    ) = if (segment.startNode?.id == start.id) {
        segment.points
    } else {
        segment.points.reversed()
    }
}

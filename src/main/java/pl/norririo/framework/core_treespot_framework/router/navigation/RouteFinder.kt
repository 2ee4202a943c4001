/*
 * Finds a route between two coordinates over a network of route segments. Both coordinates are
 * snapped to their nearest segment points. If both points fall on the same segment, the route
 * follows that segment's points directly; otherwise each segment is split at its snapped point and
 * a Dijkstra-style search runs over the nodes. The search writes distance, previous and type into
 * the shared RouteNode objects, so it resets them before and after. The winning chain of nodes
 * becomes a point list whose junctions are marked CROSS.
 */
package pl.norririo.framework.core_treespot_framework.router.navigation

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.coretreespotbridge.router.node.RouteNode
import pl.norririo.treespot.coretreespotbridge.router.node.RouteNodeType
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePointType
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment

class RouteFinder(private val segments: List<RouteSegment>) {

    fun findRoute(start: LatLngAlt, destination: LatLngAlt): Route? {
        // The set holds the nodes present before the split below, including any middleNode still
        // set. It may contain null, which is filtered out before the search.
        val nodes = mutableSetOf<RouteNode?>()
        segments.forEach {
            nodes.addAll(listOf(it.startNode, it.endNode, it.middleNode))
        }
        val nearestPointOnStartSegment = RouteSegment.findNearestPoint(start, segments)
        val nearestPointOnDestinationSegment = RouteSegment.findNearestPoint(destination, segments)
        // Segments are chosen by their distance to the snapped point, not to the raw coordinate.
        val startSegment = segmentClosestToLocation(nearestPointOnStartSegment)

        val destinationSegment = segmentClosestToLocation(nearestPointOnDestinationSegment)
        // Middle nodes on both chosen segments are cleared before splitting and again once the
        // search returns.
        startSegment.middleNode = null
        destinationSegment.middleNode = null
        return if (startSegment.id == destinationSegment.id) {

            findRouteInTheSameSegment(
                startSegment,
                nearestPointOnStartSegment,
                nearestPointOnDestinationSegment
            )

        } else {


            // The nodes returned by splitInPoint become the start and finish of the search.
            val startNode = startSegment.splitInPoint(nearestPointOnStartSegment)
            val endNode = destinationSegment.splitInPoint(nearestPointOnDestinationSegment)

            findRouteFromNodeToNode(nodes.filterNotNull(), startNode, endNode).apply {
                startSegment.middleNode = null
                destinationSegment.middleNode = null
            }


        }
    }

    // Dijkstra search; stops once the destination has been reached through each of its segments
    private fun findRouteFromNodeToNode(
        nodes: List<RouteNode>,
        start: RouteNode, destination: RouteNode
    ): Route? {

        // Every node starts at Double.MAX_VALUE with no predecessor and NORMAL type, so values
        // left over from an earlier search cannot carry into this one.
        clearNodes(nodes)

        start.distance = 0.0
        start.type = RouteNodeType.START

        destination.distance = Double.MAX_VALUE
        destination.type = RouteNodeType.FINISH


        // vertexList is a plain list scanned linearly. A node whose distance drops while it waits
        // there is not added again, so no node is expanded twice.
        val vertexList = mutableListOf<RouteNode>()
        vertexList.add(start)


        // Incremented each time an expanded node has a visible segment leading to the FINISH node.
        // The search ends once this count equals the number of segments on the destination.
        var finishReachedCount = 0

        while (vertexList.size > 0) {

            // A linear scan finds the smallest tentative distance. The chosen node is removed from
            // the list, so it is expanded only once.
            val min = vertexList.minByOrNull { it.distance }?.let { minRelaxedNode ->
                vertexList.remove(minRelaxedNode)
                minRelaxedNode
            }


            min?.let { minRelaxedNode ->
                minRelaxedNode.segments
                    .filterNot { segment -> segment.isHidden }
                    .forEach { segment ->
                        val neighbour = segment.oppositeTo(minRelaxedNode.id)
                        neighbour?.let {

                            val distanceToNeighbour = segment.weightFromNode(minRelaxedNode)
                            val distance = minRelaxedNode.distance + distanceToNeighbour

                            if (neighbour.type === RouteNodeType.FINISH)
                                println("END nei. distance ${distance} < neighbour Distance ${neighbour.distance} ")
                            if (distance < neighbour.distance && neighbour.type === RouteNodeType.FINISH)
                                println("END chaning prev from ${neighbour.previous?.id} to ${minRelaxedNode.id}")

                            if (distance < neighbour.distance) {
                                neighbour.distance = distance
                                neighbour.previous = minRelaxedNode

                                // Only NORMAL nodes are queued. The START node is expanded only
                                // from its initial entry, and the FINISH node is never expanded;
                                // it only receives distances and predecessors.
                                if (neighbour.type === RouteNodeType.NORMAL && neighbour !in vertexList)
                                    vertexList.add(neighbour)
                            }
                            if (finishReachedCount == 1)
                                printPath(destination)
                            if (neighbour.type === RouteNodeType.FINISH) {
                                finishReachedCount++
                                printPath(destination)

                            }
                        }
                    }
            }

            if (finishReachedCount == destination.segments.size)
                break

        }


        // A positive count means some segment reached the finish, so its previous chain leads back
        // to the start, whose previous is null after clearNodes.
        if (finishReachedCount > 0) {
            val path = mutableListOf<RouteNode>()
            var current: RouteNode? = destination

            while (current != null) {
                path.add(current)
                current = current.previous

            }

            val points = mutableListOf<RoutePoint>()

            // path runs from finish to start, so the indices are walked downwards. Example with
            // path [F, B, S]: the leg from S to B drops its last point, which the B leg repeats.
            // The leg from B to F keeps its last point and has its first point marked CROSS.
            for (i in path.size - 1 downTo 1) {
                val segmentPoints = mutableListOf<RoutePoint>()
                val startNode = path[i]
                val destinationNode = path[i - 1]
                startNode.segmentToNode(destinationNode)?.let { segment ->
                    segmentPoints +=
                        pointsFromNodeToNode(segment, startNode)

                    if (i > 1) {
                        if (segmentPoints.size > 1) segmentPoints.removeAt(segmentPoints.size - 1)
                    }
                    if (i < path.size - 1) {
                        segmentPoints.first().type = RoutePointType.CROSS
                    }
                    points += segmentPoints
                }
            }

            clearNodes(nodes)

            // An empty point list, for example when no segment joins consecutive nodes, gives
            // null.
            if (points.isNotEmpty()) return Route(
                points
            )
        }

        return null

    }

    /**
     * Debug output of the current predecessor chain, listing only NORMAL nodes with their
     * distances.
     */
    private fun printPath(destination: RouteNode) {
        var s = "End -> "
        var current: RouteNode? = destination

        while (current != null) {
            if (current.type === RouteNodeType.NORMAL)
                s += "${current.id} (${current.distance}) -> "
            current = current.previous
        }
        s += "Start"
        println("DPath $s")
    }

    private fun clearNodes(nodes: List<RouteNode>) {
        nodes.forEach { node ->
            node.distance = Double.MAX_VALUE
            node.previous = null
            node.type = RouteNodeType.NORMAL
        }
    }

    /**
     * Routes along the segment closest to the start only, whichever segment the destination lies
     * on.
     */
    fun findRouteInTrip(start: LatLngAlt, destination: LatLngAlt): Route? {
        val segment = segmentClosestToLocation(start)
        return findRouteInTheSameSegment(segment, start, destination)
    }

    private fun findRouteInTheSameSegment(
        segment: RouteSegment,
        startLocation: LatLngAlt,
        endLocation: LatLngAlt
    ): Route {
        // Each returned index i is taken as the sub-segment from point i-1 to point i, so it must
        // be at least 1. Each location is then projected onto its sub-segment.
        val startLocationPointIndex: Int = segment.closestSubSegmentIndexToPoint(startLocation)
        val endLocationPointIndex: Int = segment.closestSubSegmentIndexToPoint(endLocation)
        val nearestPointWithStartLocation = startLocation.closestPointBetween(
            segment.currentPoints[startLocationPointIndex],
            segment.currentPoints[startLocationPointIndex - 1]
        )


        val nearestPointWithEndLocation = endLocation.closestPointBetween(
            segment.currentPoints[endLocationPointIndex],
            segment.currentPoints[endLocationPointIndex - 1]
        )

        val points = mutableListOf<RoutePoint>()

        // Both projected end points are new RoutePoints with id -1, unlike the stored points
        // between them.
        points.add(
            RoutePoint(
                nearestPointWithStartLocation.latitude,
                nearestPointWithStartLocation.longitude,
                nearestPointWithStartLocation.altitude,
                id = -1
            )
        )

        // Step back one index on the side that lies further along the segment
        var firstIndex = startLocationPointIndex
        var lastIndex = endLocationPointIndex
        // Example: start index 2 and end index 5 give points 2, 3, 4; start 5 and end 2 give
        // points 4, 3, 2. Equal indices of 3 give points 2 then 3, whichever location comes first.
        if (lastIndex > firstIndex) lastIndex--
        else {
            firstIndex--
        }

        var startIndex = firstIndex

        while (startIndex != lastIndex) {
            points.add(segment.currentPoints[startIndex])
            if (firstIndex < lastIndex) startIndex++
            else startIndex--
        }

        points.add(segment.currentPoints[lastIndex])

        points.add(
            RoutePoint(
                nearestPointWithEndLocation.latitude, nearestPointWithEndLocation.longitude,
                nearestPointWithEndLocation.altitude,
                id = -1
            )
        )

        return Route(
            points
        )
    }

    /**
     * The -1 sentinel makes the first segment the initial pick. Ties keep the earlier index, and
     * an empty segment list makes segments[0] throw.
     */
    private fun segmentClosestToLocation(location: LatLngAlt): RouteSegment {
        var closestSegmentDistance: Double = -1.0
        var closestSegmentIndex = 0
        segments.forEachIndexed { index, segment ->
            val distanceToActualSegment: Double = segment.distanceToPoint(location).inMeters

            if (distanceToActualSegment < closestSegmentDistance || closestSegmentDistance < 0) {
                closestSegmentDistance = distanceToActualSegment
                closestSegmentIndex = index
            }
        }
        return segments[closestSegmentIndex]
    }

    private fun pointsFromNodeToNode(
        segment: RouteSegment,
        start: RouteNode
    ): List<RoutePoint> {
        // Returns the points as stored when start is the segment's startNode, and reversed
        // otherwise, so each leg runs away from the given node.
        return if (segment.startNode?.id == start.id) {
            segment.currentPoints
        } else {
            segment.currentPoints.reversed()
        }
    }


}

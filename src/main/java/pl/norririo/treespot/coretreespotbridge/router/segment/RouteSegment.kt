package pl.norririo.treespot.coretreespotbridge.router.segment

import com.google.android.gms.maps.model.LatLng
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters
import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.coretreespotbridge.router.node.RouteNode
import pl.norririo.treespot.coretreespotbridge.router.point.RoutePoint

/**
 * A stretch of trail between two nodes of the trail network, along its points; weight is the cost
 * of walking it (its length, for the database's segments). The nodes are set when the network is
 * joined; a segment read from a GPX file has none.
 */
class RouteSegment(
    val id: Int,
    val startNodeId: Int,
    val endNodeId: Int,
    val points: List<MapPoint>,
    val weight: Double
) {
    var startNode: RouteNode? = null
    var endNode: RouteNode? = null

    /**
     * Hidden segments are left out of route searches.
     */
    var isHidden: Boolean = false

    /**
     * The node at which a route search split this segment (see [splitInPoint]).
     */
    var middleNode: RouteNode? = null

    /**
     * The bounds of the points, once someone has worked them out.
     */
    var northEast: LatLng? = null
    var southWest: LatLng? = null

    /**
     * The points as they were read.
     */
    val rawPoints: List<MapPoint>
        get() = points

    /**
     * The points for routes, from the start node to the end node.
     */
    val currentPoints: List<RoutePoint> = points.map {
        RoutePoint(it.latitude, it.longitude, it.elevation, it.zoom, it.id, it.segmentId)
    }

    /**
     * [weight], or once split, the weight of the half between the middle node and [node].
     */
    fun weightFromNode(node: RouteNode): Double =
        middleNode?.let { it.segmentToNode(node)!!.weight } ?: weight

    /**
     * The node at the other end from [nodeId]: once split, the middle node (unless that is
     * [nodeId]); null when [nodeId] is not an end of this segment.
     */
    fun oppositeTo(nodeId: Int): RouteNode? {
        val middle = middleNode
        return when {
            middle != null -> if (middle.id != nodeId) middle else null
            startNode?.id == nodeId -> endNode
            endNode?.id == nodeId -> startNode
            else -> null
        }
    }

    /**
     * The distance to the nearest point of the line through [currentPoints].
     */
    fun distanceToPoint(point: LatLngAlt): Distance =
        point.closestPointTo(currentPoints)?.point?.distanceToPoint(point) ?: 0.meters

    /**
     * The index of the later point of the stretch between two points that is nearest to [point]:
     * at least 1 for two or more points.
     */
    fun closestSubSegmentIndexToPoint(point: LatLngAlt): Int {
        var closestSubSegmentIndex = 0
        var smallestDistance: Distance? = null
        for (index in 1 until currentPoints.size) {
            val distance = point.distanceToPointBetween(currentPoints[index], currentPoints[index - 1])
            if (smallestDistance == null || distance < smallestDistance) {
                smallestDistance = distance
                closestSubSegmentIndex = index
            }
        }
        return closestSubSegmentIndex
    }

    /**
     * Puts a new node (id -1) on the segment where it passes nearest to [point], joined to the
     * segment's ends by two halves that share the weight in proportion to their length. The
     * segment itself stays in the network, with the new node as its [middleNode].
     */
    fun splitInPoint(point: LatLngAlt): RouteNode {
        val index = closestSubSegmentIndexToPoint(point)
        val splitPoint = point.closestPointBetween(currentPoints[index], currentPoints[index - 1])
        val insertedNode = RouteNode(-1, splitPoint)
        middleNode = insertedNode

        val insertedPoint = MapPoint(splitPoint.latitude, splitPoint.longitude, splitPoint.altitude, id = -1, segmentId = id)
        val firstPoints = points.subList(0, index) + insertedPoint
        val secondPoints = listOf(insertedPoint) + points.subList(index, points.size)
        val firstLength = LatLngAlt.calculateLength(firstPoints).inMeters
        val secondLength = LatLngAlt.calculateLength(secondPoints).inMeters
        val wholeLength = firstLength + secondLength
        val firstShare = if (wholeLength > 0) firstLength / wholeLength else 0.0
        val secondShare = if (wholeLength > 0) secondLength / wholeLength else 0.0

        val firstHalf = RouteSegment(-1, startNodeId, insertedNode.id, firstPoints, weight * firstShare).also {
            it.startNode = startNode
            it.endNode = insertedNode
        }
        val secondHalf = RouteSegment(-2, insertedNode.id, endNodeId, secondPoints, weight * secondShare).also {
            it.startNode = insertedNode
            it.endNode = endNode
        }
        insertedNode.segments.add(firstHalf)
        insertedNode.segments.add(secondHalf)
        return insertedNode
    }

    override fun equals(other: Any?): Boolean = other is RouteSegment && id == other.id

    override fun hashCode(): Int = id

    companion object {
        /**
         * The point of the segments nearest to [point] ((0, 0) when they have no points).
         */
        fun findNearestPoint(point: LatLngAlt, segments: List<RouteSegment>): LatLngAlt =
            segments.map { it.currentPoints }.flatten()
                .minByOrNull { point.distanceToPoint(it) }
                ?: BaseLatLngAlt(0.0, 0.0)
    }
}

package pl.norririo.library.navigationRouterLibrary.navigationModel

import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.distance.meters

/**
 * Segment on the map.
 *
 * A segment is a connection between two [NavigationNode]s on the map and represent a path
 * from one node to another. It contains a list of [NavigationPoint]s that define the path.
 *
 * @property id Unique identifier for the segment.
 * @property startNode The starting node of the segment.
 * @property endNode The ending node of the segment.
 * @property points List of points defining the path of the segment.
 * @property weight Weight of the segment, used to calculate the shortest path.
 *
 *
 * @see NavigationNode
 * @see NavigationNetwork
 *
 */
@Suppress("unused")
data class NavigationSegment(
    val id: Int,
    val startNode: NavigationNode,
    val endNode: NavigationNode,
    val points: List<NavigationPoint>,
    val weight: Double
) {
    /**
     * Allows to hide segment from routing calculation.
     */
    var hidden: Boolean = false

    /**
     * Node at which the segment was split by [splitInPoint].
     */
    var middleNode: NavigationNode? = null

    /**
     * If [middleNode] is null, method returns [weight]. Otherwise it returns the weight of the
     * part of the split segment leading from [middleNode] to [node].
     *
     * @param node start node of segment.
     * @return weigh of segment from chosen side or [weight] if middle point doesn't exist.
     */
    fun weightFromNode(node: NavigationNode): Double {
        // Throws if the middle node has no unhidden segment leading to node. Only the two split
        // halves hang on it, so node must be startNode or endNode.
        return middleNode?.let {
            val segment = it.segmentToNode(node)
            segment!!.weight
        } ?: run {
            weight
        }
    }

    /**
     * Finds the node on the other side of this segment.
     *
     * @param nodeId the id of the node from which the segment is entered.
     * @return [middleNode] if it exists and is not the node of [nodeId], otherwise the node
     * opposite to [nodeId], or null if [nodeId] is not an end of this segment.
     */
    fun oppositeTo(nodeId: Int): NavigationNode? {
        // Once split, any id other than the middle node's yields the middle node. It does not
        // check that nodeId is an end of this segment.
        return if (middleNode != null) {
            if (middleNode!!.id != nodeId) middleNode else null
        } else {
            if (startNode.id == nodeId) endNode else {
                if (endNode.id == nodeId) startNode else null
            }
        }
    }

    /**
     * @param point The destination point.
     * @return [Distance] between nearest [NavigationPoint] or 0 if no nearest point is found.
     */
    fun distanceToPoint(point: LatLngAlt): Distance {
        // Measures to the nearest stored point, not to the line between points.
        return this.closestPoint(point)?.distanceToPoint(point) ?: 0.meters
    }

    private fun closestPoint(position: LatLngAlt): LatLngAlt? {
        return position.closestPointTo(points)?.point
    }

    /**
     * @param point The position point.
     * @return The index of sub-segment connecting [points] that is closest to the [point]
     */
    fun closestSubSegmentIndexToPoint(point: LatLngAlt): Int {
        var closestSubSegmentIndex = 0
        // A negative value means no sub-segment has been measured yet.
        var smallestDistance: Distance = (-1.0).meters
        var previousPoint: NavigationPoint? = null

        // The returned index is that of the later point of the pair (index - 1, index). It is at
        // least 1 when there are two or more points, and 0 otherwise. On a tie the earlier pair is
        // kept.
        points.forEachIndexed { index, _currentPoint ->
            previousPoint?.let {
                val distance = point.distanceToPointBetween(_currentPoint, it)
                if (distance < smallestDistance || smallestDistance < 0.meters) {
                    smallestDistance = distance
                    closestSubSegmentIndex = index
                }
            }
            previousPoint = _currentPoint
        }
        return closestSubSegmentIndex
    }

    /**
     * Divide segment into halves by putting [NavigationNode] in defined point
     * @param point on the map on which node and halves will be divided
     * @return new [NavigationNode] where current segment was split
     */
    fun splitInPoint(point: LatLngAlt): NavigationNode {
        // Needs at least two points. With fewer, the index is 0 and points[-1] throws.
        val segmentIndex = closestSubSegmentIndexToPoint(point)
        val closestPointBetween =
            point.closestPointBetween(points[segmentIndex], points[segmentIndex - 1])

        val insertedNode = NavigationNode(
            -1,
            closestPointBetween
        )
        // The original segment stays in place and its end nodes still hold it. Only the new node
        // holds the two halves.
        middleNode = insertedNode

        val segment1Assembler = NavigationSegmentAssembler(-1)
        val segment2Assembler = NavigationSegmentAssembler(-2)

        segment1Assembler.startNode = this.startNode
        segment1Assembler.endNode = insertedNode
        segment2Assembler.startNode = insertedNode
        segment2Assembler.endNode = this.endNode

        val insertedPoint = NavigationPoint(closestPointBetween)
        // Added before calculateWeights appends the tail points, so the second half starts at the
        // split point. The first half gets the same point after its own points, so it ends there.
        segment2Assembler.points.add(insertedPoint)

        //assembling points of new segments
        val (distance1, distance2) = calculateWeights(
            segmentIndex, segment1Assembler, segment2Assembler, closestPointBetween
        )

        segment1Assembler.points.add(insertedPoint)
        val (multiplier1, multiplier2) = calculateMultipliers(distance1, distance2)

        // Weight is shared in proportion to length: weight 10 with halves of 30 m and 70 m gives
        // 3.0 and 7.0. A zero-length pair gives 0.0 to both.
        segment1Assembler.weight = this.weight * multiplier1
        segment2Assembler.weight = this.weight * multiplier2

        insertedNode.segments.add(segment1Assembler.assembly())
        insertedNode.segments.add(segment2Assembler.assembly())
        return insertedNode
    }

    private fun calculateMultipliers(distance1: Distance, distance2: Distance): Pair<Double, Double> {
        val multiplier1 = if ((distance1 + distance2).isPositive().not()) 0.0 else distance1 / (distance1 + distance2)
        val multiplier2 = if ((distance1 + distance2).isPositive().not()) 0.0 else distance2 / (distance1 + distance2)

        return Pair(multiplier1, multiplier2)
    }

    /**
     * Also fills both assemblers' points. For points A, B, C, D with segmentIndex 2, the first
     * half gets A, B and the second gets C, D. With split point P, distance1 = AB + PB and
     * distance2 = CD + PC. The edge BC is left out and replaced by those two pieces.
     */
    private fun calculateWeights(
        segmentIndex: Int,
        segment1Assembler: NavigationSegmentAssembler,
        segment2Assembler: NavigationSegmentAssembler,
        closestPointBetween: LatLngAlt
    ): Pair<Distance, Distance> {
        var previousPoint: NavigationPoint? = null
        var distance1: Distance = 0.meters
        var distance2: Distance = 0.meters

        points.forEachIndexed { index, currentPoint ->
            val distance = previousPoint?.distanceToPoint(currentPoint) ?: (-1.0).meters
            if (index < segmentIndex) segment1Assembler.points.add(currentPoint)
            if (index >= segmentIndex) segment2Assembler.points.add(currentPoint)

            if (index < segmentIndex && previousPoint != null) {
                distance1 += distance
            }
            if (index > segmentIndex && previousPoint != null) {
                distance2 += distance
            }

            previousPoint = currentPoint
        }
        distance1 += closestPointBetween.distanceToPoint(points[segmentIndex - 1])
        distance2 += closestPointBetween.distanceToPoint(points[segmentIndex])
        return Pair(distance1, distance2)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigationSegment) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }

    companion object {
        fun findNearestPoint(
            point: LatLngAlt,
            segments: List<NavigationSegment>,
        ): LatLngAlt {
            // Stays (0, 0) when the segments hold no points at all. On a tie the first point found
            // is kept.
            var selectedPoint: LatLngAlt = BaseLatLngAlt(0.0, 0.0)
            var minDistance: Distance = Double.MAX_VALUE.meters
            fun selectShorterDistance(calculatePoint: LatLngAlt) {
                val calculatedDistance = point.distanceToPoint(calculatePoint)
                if (calculatedDistance < minDistance) {
                    minDistance = calculatedDistance
                    selectedPoint = calculatePoint
                }
            }
            segments.forEach { segment ->
                segment.points.forEach {
                    selectShorterDistance(it)
                }
            }
            return selectedPoint
        }
    }
}

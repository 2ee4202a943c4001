package pl.norririo.library.navigationRouterLibrary.navigationModel

import pl.norririo.library.latLngAlt.LatLngAlt

/**
 * Represents a more complex point on the map that connects two segments.
 *
 * During building network it is necessary to use nodes to connect different segments.
 * A segment can also be split in some point, which adds a new node there connecting
 * the two resulting parts.
 *
 * @property id of the node.
 * @property position of the node.
 *
 * @see NavigationSegment
 * @see NavigationNetwork
 */
class NavigationNode(val id: Int, val position: LatLngAlt) {
    /**Type of the node, by default it is [NodeType.ERROR]. */
    var type: NodeType = NodeType.ERROR

    /**Temporarily used distance during route calculations.*/
    var distance: Double = 0.0

    /**Temporarily used node. See [distance]. When going to destination there is need to
     * connect path with previously visited nodes.*/
    var previous: NavigationNode? = null

    /**
     * List of segments which are connected to this node.
     */
    val segments: ArrayList<NavigationSegment> = ArrayList()

    /**
     * @param node to which we want to check segment that we need to pass.
     * @return Segment to reach passed in param @param node. If segment is not found
     * method return null.
     * Hidden segments are skipped. If a segment has been divided by a middle node of the same
     * type as the passed node, the search continues from that middle node back to this node
     * through recursive [segmentToNode].
     * However, when two segments lead form the one node, we pick the shorter one.
     * @see NavigationSegment.middleNode
     */
    fun segmentToNode(node: NavigationNode): NavigationSegment? {
        // Keeps the lowest-weight unhidden segment whose end or start matches node by id. When
        // weights are equal, the first one found is kept.
        var segmentSearch: NavigationSegment? = null
        for (segment in this.segments) {
            if (segment.hidden) continue

            // Returns at once on the first split segment whose middle node shares the target's
            // type, and skips the remaining segments. The halves made by splitInPoint have no
            // middle node, so this recursion goes only one level deep for them.
            if (segment.middleNode != null && node.type == segment.middleNode?.type) {
                return segment.middleNode!!.segmentToNode(this)
            }

            if ((segment.endNode.id == node.id) &&
                (segmentSearch == null || segment.weight < segmentSearch.weight)
            ) {
                segmentSearch = segment
            } else if ((segment.startNode.id == node.id) &&
                (segmentSearch == null || segment.weight < segmentSearch.weight)
            ) {
                segmentSearch = segment
            }
        }
        return segmentSearch
    }


    /**
     * Equality and hash use only id and ignore position and segments. Every node created by
     * splitInPoint has id -1.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NavigationNode) return false

        return id == other.id
    }

    override fun hashCode(): Int {
        return id
    }
}

/*
 * Gathers nodes, points and weight bit by bit, then builds the segment; splitInPoint fills one
 * assembler per half.
 */
package pl.norririo.library.navigationRouterLibrary.navigationModel

class NavigationSegmentAssembler(val id: Int) {
    var startNode: NavigationNode? = null
    var endNode: NavigationNode? = null
    var weight: Double = 0.0
    var points = mutableListOf<NavigationPoint>()

    /**
     * Throws if either node is still unset.
     */
    fun assembly(): NavigationSegment {
        return NavigationSegment(
            id,
            startNode!!,
            endNode!!,
            points,
            weight
        )
    }
}

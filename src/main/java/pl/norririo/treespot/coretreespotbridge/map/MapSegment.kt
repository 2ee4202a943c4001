package pl.norririo.treespot.coretreespotbridge.map

/**
 * A line drawn on the map; id names it among the segments drawn together (e.g. for its styles).
 */
interface MapSegment {
    val id: String
    val points: List<MapPoint>
}

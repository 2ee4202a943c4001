package pl.norririo.treespot.coretreespotbridge.router.segment

/**
 * The styles of the segments of each trip: trip id to segment id to the segment's styles.
 */
class SegmentStylesMap(private val stylesByTrip: Map<Int, Map<Int, List<SegmentStyle>>>) {

    /**
     * The styles of these trips only.
     */
    fun createMapForTrips(tripIds: List<Int>): SegmentStylesMap =
        SegmentStylesMap(stylesByTrip.filterKeys { it in tripIds })

    /**
     * The styles the trips give the segment; a style that several trips give it is listed once.
     */
    fun getForSegmentId(id: Int): List<SegmentStyle> =
        stylesByTrip.values.map { it[id].orEmpty() }.flatten().distinct()
}

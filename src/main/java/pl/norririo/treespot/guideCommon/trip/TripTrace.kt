/*
 * Flattens a trip's segments into one point list, flipping each segment whose attribute is marked
 * reversed; getAllPointsFromMainRoute keeps only segments flagged inMainPathOrRoute.
 */
package pl.norririo.treespot.guideCommon.trip

import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute

class TripTrace(val segments: List<SegmentWithAttribute>) {

    fun getAllPointsFromMainRoute(): List<MapPoint> {
        return segments
            .filter { it.attribute.inMainPathOrRoute }
            .map {
                if (it.attribute.isReversed) {
                    it.points.reversed()
                } else {
                    it.points
                }
            }.flatten()
    }

    /**
     * Segment order is kept and an empty segment adds nothing; e.g. [p1,p2], [], reversed [p3,p4]
     * give p1,p2,p4,p3.
     */
    fun getAllPoints(): List<MapPoint> {
        return segments
            .map {
                if (it.attribute.isReversed) {
                    it.points.reversed()
                } else {
                    it.points
                }
            }.flatten()
    }
}

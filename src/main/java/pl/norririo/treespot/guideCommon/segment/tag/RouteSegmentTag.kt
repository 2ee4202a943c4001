package pl.norririo.treespot.guideCommon.segment.tag

/**
 * A kind of mark that route segments can carry, e.g. the trail colour; name in the current
 * language.
 */
data class RouteSegmentTag(val id: Int, val name: String)

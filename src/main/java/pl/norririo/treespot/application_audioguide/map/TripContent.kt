/*
 * Holds a trip's HTML description together with its list of stylable segments as one value.
 */
package pl.norririo.treespot.application_audioguide.map

import pl.norririo.treespot.guideCommon.segment.StylableSegment
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

data class TripContent(
        val description: HtmlDescription,
        val segments: List<StylableSegment>)

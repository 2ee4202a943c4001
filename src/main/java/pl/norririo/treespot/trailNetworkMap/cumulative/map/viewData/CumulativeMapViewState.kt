/*
 * Immutable snapshot of the cumulative map screen. Every field has a default, so
 * CumulativeMapViewState() is the empty starting state, with no pois, segments, selected trip or
 * navigation points.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.map.viewData

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.appMap.poi.Poi
import pl.norririo.treespot.guideCommon.segment.StylableSegment
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

internal data class CumulativeMapViewState(
    val pois: List<Poi> = emptyList(),
    val eventPois: List<Poi> = emptyList(),
    val segments: List<StylableSegment> = emptyList(),
    val selectedTrip: MapRoute? = null,
    val navigationStartPoint: LatLngAlt? = null,
    val navigationEndPoint: LatLngAlt? = null
)

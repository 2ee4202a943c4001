/*
 * Draws route segments on the map as one tile overlay built from a RouterTileProvider. Both draw
 * overloads skip the work when the list equals the one last drawn, remember the new list, and pass
 * it with a stylist to executeDraw. executeDraw swaps the old overlay for a new one inside
 * runOnMap. clear removes the overlay and resets the remembered list so the next draw is not
 * skipped.
 */
package pl.norririo.treespot.appMap.draftsman

import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions

import library.admistad.pl.map_library.ControlledMapView.ControlledMapView

import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core_treespot_framework.router.style.RouterStylist
import pl.norririo.framework.core_treespot_framework.router.tile.RouterTileProvider
import pl.norririo.treespot.appMap.R
import pl.norririo.treespot.coretreespotbridge.map.MapSegment
import pl.norririo.treespot.coretreespotbridge.router.segment.LineType
import pl.norririo.treespot.coretreespotbridge.router.segment.SegmentStyle
import pl.norririo.treespot.guideCommon.segment.StylableSegment

class SegmentDraftsman(private val mapView: ControlledMapView) {

    private var segmentsOverlay: TileOverlay? = null

    private var lastSegments: List<StylableSegment> = emptyList()

    fun draw(styledSegments: List<StylableSegment.Styled>){

        // Lists are compared by contents, and lastSegments starts empty, so an empty list passed
        // before anything has been drawn also returns here.
        if (styledSegments == lastSegments) return

        lastSegments = styledSegments

        // Keys each segment's styles by its id; if two segments share an id, the later one wins.
        val segmentMap = styledSegments.associate { it.id to it.styles }

        val defaultStyle = SegmentStyle(
            ColorValue.fromResource(R.color.black, mapView.resources),
            0,
            lineType = LineType.DASHED
        )

        val routerStylist = RouterStylist.PredefinedStylist(segmentMap, defaultStyle)

        executeDraw(styledSegments, routerStylist)

    }

    fun draw(styledSegments: List<StylableSegment>, routerStylist: RouterStylist) {

        if (styledSegments == lastSegments) return

        lastSegments = styledSegments

        executeDraw(styledSegments, routerStylist)

    }

    private fun executeDraw(mapSegments: List<MapSegment>, routerStylist: RouterStylist) {

        val routerTileProvider = RouterTileProvider(mapSegments, routerStylist)

        val overlayOptions = TileOverlayOptions().tileProvider(routerTileProvider)

        // A z-index of 10 draws the segments above map overlays that have a lower z-index.
        overlayOptions.zIndex(10f)

        mapView.runOnMap{googleMap ->

            segmentsOverlay?.remove()

            segmentsOverlay?.clearTileCache()

            segmentsOverlay = googleMap.addTileOverlay(overlayOptions)

        }

    }

    fun clear(){

        mapView.runOnMap {

            segmentsOverlay?.remove()

            segmentsOverlay?.clearTileCache()

            lastSegments = emptyList()

        }

    }

}

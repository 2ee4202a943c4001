/*
 * Holds a trip's full detail data and turns its trace into a Navigation. Name, photo, position,
 * hasPosition and wordsTable are read from the wrapped trip, while dates and params come from the
 * constructor. Both navigation loaders flatten the trace through TripTrace and share one builder
 * that adds finish, place and turn landmarks; the reversed loader also flips the whole point list
 * first.
 */
package pl.norririo.treespot.guideCommon.trip

import java.util.Date

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.navigationEngine.configuration.NavigationConfiguration
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.Navigation
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationEngine.routing.TurnsConfiguration
import pl.norririo.library.navigationEngine.routing.generateTurns
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.map.MapPoint
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.guideCommon.item.Parametrized
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.parameter.ParameterValue
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.segment.SegmentWithAttribute
import pl.norririo.treespot.treespotCommon.baseItem.Dated
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.Named
import pl.norririo.treespot.treespotCommon.baseItem.Photographed
import pl.norririo.treespot.treespotCommon.baseItem.Positionable
import pl.norririo.treespot.treespotCommon.gallery.PhotoWithDescription

data class TripDetail(
    val trip: Trip,
    val description: HtmlDescription,
    val trace: List<SegmentWithAttribute>,
    val photos: List<PhotoWithDescription>,
    val places: List<Place>,
    val multimedia: List<ItemMultimedia>,

    val isInFavourites: Boolean,
    override val dateAdd: Date?,
    override val dateModify: Date?,
    override val params: List<ParameterValue>
) : Photographed, Named, Positionable, Dated, Parametrized {

    /**
     * Set once at construction. Because these are declared in the body, they are left out of the
     * data class equals, hashCode, toString and copy parameters; copy still recomputes them from
     * the new lists.
     */
    val photosCount: Int = photos.size
    val placesCount: Int = places.size

    /**
     * These overrides read from trip on each access, so they reflect trip and not any constructor
     * field of this class.
     */
    override val hasPosition: Boolean
        get() = trip.hasPosition

    override val name: String
        get() = trip.name

    override fun getPhoto(size: ImageSize, noPhoto: Photo): Photo {
        return trip.getPhoto(size, noPhoto)
    }

    override val position: LatLngAlt
        get() = trip.position

    override val wordsTable: List<String>
        get() = trip.wordsTable

    /**
     * An empty point list yields null, so no Navigation is built without a route. The last point
     * becomes the Finish landmark. Each place becomes an Object landmark keyed by its id's
     * rawValue.
     */
    private fun createNavigationFromPoints(navigationType: NavigationType, points: List<MapPoint>, generateTurns: Boolean): Navigation? {
        return if (points.isEmpty()) {
            null
        } else {
            val finish = Landmark.Finish(points.last())
            // Places first, then the generated turns (if requested)
            val landmarks = places
                .map {
                    Landmark.Object(
                        id = it.id.rawValue,
                        name = it.name,
                        pos = it.position
                    )
                }
                .toMutableList<Landmark>()
            // Turns are generated from the same points, with a default TurnsConfiguration.
            if (generateTurns) {
                landmarks.addAll(
                    generateTurns(
                        type = navigationType,
                        points = points,
                        turnsConfiguration = TurnsConfiguration()
                    )
                )
            }
            // Finish is placed ahead of the places and turns; e.g. two places and three turns give
            // six landmarks in all.
            val allLandmarks = (listOf(finish) + landmarks)
            Navigation(
                routePoints = points,
                pointsOnRoute = allLandmarks,
                configuration = NavigationConfiguration()
            )
        }
    }

    /**
     * Points from each segment are joined in trace order, reversed segments flipped (TripTrace).
     * With an empty trace, or only empty segments, this returns null.
     */
    fun loadNavigation(navigationType: NavigationType, generateTurns: Boolean = true): Navigation? {
        val points = TripTrace(trace).getAllPoints()
        return createNavigationFromPoints(navigationType = navigationType, points = points, generateTurns = generateTurns)
    }

    /**
     * The list is reversed after flattening, so reversed segments end up in their stored order.
     * For example, [p1,p2] followed by reversed [p3,p4] flattens to p1,p2,p4,p3 and becomes
     * p3,p4,p2,p1, with p1 as Finish. Place landmarks keep their original order.
     */
    fun loadReversedNavigation(navigationType: NavigationType, generateTurns: Boolean = true): Navigation? {
        val points = TripTrace(trace).getAllPoints()
        val reversedPoints = points.reversed()
        return createNavigationFromPoints(navigationType = navigationType, points = reversedPoints, generateTurns = generateTurns)
    }
}

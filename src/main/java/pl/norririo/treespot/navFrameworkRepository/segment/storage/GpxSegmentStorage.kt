/*
 * Builds map route segments from per-trip GPX files and hands them to callers through a shared
 * deferred list. getAllSegments builds the list on first use. A build queries all trips, converts
 * each trip's GPX into segments, sets each segment's bounding box, and then completes the
 * deferred. onDataSourceChanged first downloads GPX files and deletes old ones, then rebuilds;
 * onDataSourceReady only rebuilds.
 */
package pl.norririo.treespot.navFrameworkRepository.segment.storage

import com.google.android.gms.maps.model.LatLngBounds

import java.io.IOException
import kotlin.jvm.Throws
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.CompletableDeferred

import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.treespot_database.sqlBuilder.ItemSqlBuilder
import pl.norririo.library.sqlbuilder.filter.Options.FilterOption
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.gpx.GpxConverter
import pl.norririo.treespot.coretreespotbridge.gpx.GpxDownloader
import pl.norririo.treespot.coretreespotbridge.gpx.GpxFileManager
import pl.norririo.treespot.coretreespotbridge.gpx.GpxLogger
import pl.norririo.treespot.coretreespotbridge.router.segment.RouteSegment
import pl.norririo.treespot.coretreespotbridge.router.segment.SegmentStylesMap
import pl.norririo.treespot.guideCommon.item.getDateModify
import pl.norririo.treespot.guideCommon.item.putDateModify
import pl.norririo.treespot.guideCommon.segment.storage.SegmentStorage
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.guideCommon.trip.repository.TripRepository

class GpxSegmentStorage(private val tripRepository: TripRepository) : SegmentStorage {

    /**
     * A fresh, uncompleted deferred replaces this on each rebuild, so readers await whichever
     * build started last.
     */
    private var collection: CompletableDeferred<List<RouteSegment>> = CompletableDeferred()

    /**
     * Set to true only after a build has completed collection; getAllSegments checks it to decide
     * whether it must build first.
     */
    private val completed = AtomicBoolean(false)

    suspend fun createSegmentList() {
        // Cleared before loading, so a reader arriving mid-build sees the list as not ready.
        completed.set(false)
        collection = CompletableDeferred()

        val list = loadSegmentsForAllTrips()

        // Bounds are set before completion because awaiting callers receive these same segment
        // objects.
        createBoundsForSegments(list)

        collection.complete(list)
        completed.set(true)
    }

    private fun createBoundsForSegments(list: List<RouteSegment>) {

        list.forEach { segment ->
            val latLngBounds = LatLngBounds.builder().apply {
                segment.rawPoints.forEach {
                    include(it.latLong)
                }
            }.build()
            segment.northEast = latLngBounds.northeast
            segment.southWest = latLngBounds.southwest

        }

    }

    suspend fun loadSegmentsForAllTrips(): List<RouteSegment> {

        // Selects only TRIP items, with simple fields, modify date and trip attributes.
        val sql = ItemSqlBuilder().filterByType { FilterOption.EQ(it, CategoryType.TRIP) }
            .withSimple()
            .withDateModify()
            .withTripAttributes()
            .buildSql()

        // Each trip's GPX file, looked up by trip id, yields its own segment list, and flatten
        // joins these lists in trip order.
        return tripRepository.getTrips(sql).map {
            toGpxSegment(it)
        }.flatten()
    }

    override suspend fun getAllSegments(): List<RouteSegment> {
        if (!completed.get()) {
            createSegmentList()
        }

        // toList hands each caller its own list rather than the stored one.
        return collection.await().toList()
    }

    override suspend fun getStylesMap() = SegmentStylesMap(emptyMap())

    @Throws(IOException::class)
    suspend fun downloadNewGpxFiles() {
        // The modifier copies the item.date_modify column into the trip attributes for the
        // download below; the !! throws if that column is null.
        val trips = tripRepository.getTrips(
            ItemSqlBuilder().filterByType { FilterOption.EQ(it, CategoryType.TRIP) }
                .withSimple()
                .withDateModify()
                .withTripAttributes()
                .buildSql()
        ) { primitivesModifier ->
                primitivesModifier.putDateModify(primitivesModifier.getDate("item.date_modify")!!)

        }

        // Each trip's GPX is downloaded with its modify date, and then the files findFilesToRemove
        // selects for that trip id are logged and deleted.
        trips.forEach { trip ->
            GpxDownloader.download(trip.id.rawValue, trip.attributes?.getDateModify()!!, TreespotApplication.baseUrl)
            val list = with(GpxFileManager()) {
                findFilesToRemove(getGpxFiles(gpxDirectory), trip.id.rawValue)
            }
            list.forEach {
                GpxLogger.logRemovingFile(it)
                it.delete()
            }
        }
    }

    override suspend fun reloadStorage() {
        createSegmentList()
    }

    private fun toGpxSegment(trip: Trip): List<RouteSegment> {
        return GpxConverter.loadSegmentsFromGpx(Core.appContext, trip.id.rawValue)
    }

    @Throws(IOException::class)
    override suspend fun onDataSourceChanged() {
        // The download runs first so the rebuild reads the new files; an IOException from the
        // download skips the rebuild.
        downloadNewGpxFiles()
        reloadStorage()
    }

    override suspend fun onDataSourceReady() {
        reloadStorage()
    }
}

package pl.norririo.library.audio_manager_library.manager

import android.content.ContentValues
import androidx.lifecycle.LiveData
import pl.norririo.library.audio_manager_library.database.AudioGuideDatabase
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioguidePlace
import pl.norririo.library.audio_manager_library.model.VisitedPlace
import pl.norririo.library.audio_manager_library.repository.AudioTripRepository
import pl.norririo.library.audio_manager_library.repository.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.repository.VisitedPlacesRepository

/**
 * The audio trips (written by the tasks), the place each trip has reached and its visited places;
 * the location service hands it the places that the user reaches.
 */
class AudioguideManager(
    val audioTripRepository: AudioTripRepository,
    val currentPlacesRepository: CurrentPlacesRepository,
    val visitedPlacesRepository: VisitedPlacesRepository
) {

    private val database: AudioGuideDatabase get() = audioTripRepository.database

    private val newAudioPlaceListeners = mutableListOf<(AudioPlace) -> Unit>()

    /**
     * One trip's progress: its current place and the places reached on the way.
     */
    inner class ActiveTripManager(private val tripId: Int) {

        /**
         * Moves from the current place (the first one when none is stored) to the next.
         */
        fun moveToTheNextTripPosition(markAsVisited: Boolean) {
            val places = audioTripRepository.getAudioPlaces(tripId)
            val current = currentPlacesRepository.getCurrentPlace(tripId)?.itemId
                ?: places.firstOrNull()?.itemId ?: return
            moveToTheNext(current, markAsVisited)
        }

        /**
         * The current place becomes the first unvisited place after itemId in position order.
         */
        fun moveToTheNext(itemId: Int, markAsVisited: Boolean) {
            if (markAsVisited) Database().addVisitedPlace(tripId, itemId)
            val places = audioTripRepository.getAudioPlaces(tripId)
            val visited = visitedPlacesRepository.getVisitedPlaces(tripId).map { it.itemId }
            val position = places.firstOrNull { it.itemId == itemId }?.position ?: return
            val next = places.firstOrNull { it.position > position && it.itemId !in visited } ?: return
            database.write(AudioGuideDatabase.Table.CURRENT_PLACE) { db ->
                database.insertOrReplace(db, "current_place", ContentValues().apply {
                    put("trip_id", tripId)
                    put("item_id", next.itemId)
                })
            }
        }

        /**
         * The places of this trip that the user reaches from now on.
         */
        fun observeNewAudioPlace(): LiveData<AudioPlace> = object : LiveData<AudioPlace>() {
            private val listener: (AudioPlace) -> Unit = { if (it.tripId == tripId) postValue(it) }

            override fun onActive() {
                synchronized(newAudioPlaceListeners) { newAudioPlaceListeners.add(listener) }
            }

            override fun onInactive() {
                synchronized(newAudioPlaceListeners) { newAudioPlaceListeners.remove(listener) }
            }
        }

        /**
         * Called by the location service when the user comes within a place's radius.
         */
        fun onAudioPlaceReached(audioPlace: AudioPlace) {
            synchronized(newAudioPlaceListeners) { newAudioPlaceListeners.toList() }
                .forEach { it(audioPlace) }
        }
    }

    inner class Database {

        /**
         * Replaces the trip and its places; the visited places of items still in it are kept.
         */
        fun updateAudioTrip(tripId: Int, tripTitle: String, places: List<AudioguidePlace>) {
            database.write(AudioGuideDatabase.Table.AUDIO_TRIP) { db ->
                database.insertOrReplace(db, "audio_trip", ContentValues().apply {
                    put("id", tripId)
                    put("title", tripTitle)
                })
                db.delete("audio_place", "trip_id = ?", arrayOf(tripId.toString()))
                places.forEach { place ->
                    db.insert("audio_place", null, ContentValues().apply {
                        put("trip_id", tripId)
                        put("item_id", place.id)
                        put("name", place.name)
                        put("position", place.trackNumber)
                        put("latitude", place.latitude)
                        put("longitude", place.longitude)
                        put("location_radius", place.locationRadius)
                        put("resource_id", -1)
                        put("uri", place.path)
                        put("beacon_address", place.beaconAddress)
                    })
                }
            }
        }

        fun removeAudioTripHistory(tripId: Int) {
            database.write(AudioGuideDatabase.Table.VISITED_PLACE, AudioGuideDatabase.Table.CURRENT_PLACE) { db ->
                db.delete("visited_place", "trip_id = ?", arrayOf(tripId.toString()))
                db.delete("current_place", "trip_id = ?", arrayOf(tripId.toString()))
            }
        }

        fun addVisitedPlace(tripId: Int, itemId: Int) {
            visitedPlacesRepository.addVisitedPlace(VisitedPlace(tripId, itemId))
        }
    }
}

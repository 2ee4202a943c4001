/*
 * Reads audio trips and their places from AudioGuideDatabase, mapping cursor rows to model objects
 * by column index. getAudioTrip reads the audio_trip row and then runs a second query for its
 * places, and observeAudioTrip reruns that lookup whenever AUDIO_TRIP is written.
 */
package pl.norririo.library.audio_manager_library.repository

import android.database.Cursor
import androidx.lifecycle.LiveData
import pl.norririo.library.audio_manager_library.database.AudioGuideDatabase
import pl.norririo.library.audio_manager_library.database.TableLiveData
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.audio_manager_library.model.AudioTripWithPlaces

class AudioTripRepository(internal val database: AudioGuideDatabase) {

    /**
     * The SELECT column order must match the indexes that toAudioPlace reads. A trip with no
     * places gives an empty list.
     */
    fun getAudioPlaces(tripId: Int): List<AudioPlace> =
        database.query(
            "SELECT id, trip_id, item_id, name, position, latitude, longitude, location_radius, resource_id, uri, " +
                    "beacon_address FROM audio_place WHERE trip_id = ? ORDER BY position",
            tripId,
            mapper = ::toAudioPlace
        )

    /**
     * Null when no audio_trip row has this id; otherwise the places are queried separately and
     * copied in.
     */
    fun getAudioTrip(tripId: Int): AudioTripWithPlaces? =
        database.query("SELECT id, title FROM audio_trip WHERE id = ?", tripId) {
            AudioTripWithPlaces(it.getInt(0), it.getString(1), null)
        }.firstOrNull()?.copy(audioPlaces = getAudioPlaces(tripId))

    fun observeAudioTrip(tripId: Int): LiveData<AudioTripWithPlaces?> =
        TableLiveData(database, setOf(AudioGuideDatabase.Table.AUDIO_TRIP)) { getAudioTrip(tripId) }

    /**
     * Nullable columns are checked with isNull first, so a missing coordinate or uri stays null.
     */
    private fun toAudioPlace(cursor: Cursor) = AudioPlace(
        id = cursor.getLong(0),
        tripId = cursor.getInt(1),
        itemId = cursor.getInt(2),
        name = cursor.getString(3),
        position = cursor.getInt(4),
        latitude = if (cursor.isNull(5)) null else cursor.getDouble(5),
        longitude = if (cursor.isNull(6)) null else cursor.getDouble(6),
        locationRadius = cursor.getDouble(7),
        resourceId = cursor.getInt(8),
        uri = if (cursor.isNull(9)) null else cursor.getString(9),
        beaconAddress = cursor.getString(10)
    )
}

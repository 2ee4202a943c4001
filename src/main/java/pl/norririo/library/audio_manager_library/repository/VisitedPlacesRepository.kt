/*
 * Reads and writes the visited places of a trip. The list from observeVisitedPlaces reloads after
 * every write to VISITED_PLACE, including writes made by addVisitedPlace.
 */
package pl.norririo.library.audio_manager_library.repository

import android.content.ContentValues
import androidx.lifecycle.LiveData
import pl.norririo.library.audio_manager_library.database.AudioGuideDatabase
import pl.norririo.library.audio_manager_library.database.TableLiveData
import pl.norririo.library.audio_manager_library.model.VisitedPlace

class VisitedPlacesRepository(private val database: AudioGuideDatabase) {

    /**
     * Gives an empty list when the trip has none; the query asks for no particular order.
     */
    fun getVisitedPlaces(tripId: Int): List<VisitedPlace> =
        database.query("SELECT trip_id, item_id FROM visited_place WHERE trip_id = ?", tripId) {
            VisitedPlace(it.getInt(0), it.getInt(1))
        }

    fun observeVisitedPlaces(tripId: Int): LiveData<List<VisitedPlace>> =
        TableLiveData(database, setOf(AudioGuideDatabase.Table.VISITED_PLACE)) { getVisitedPlaces(tripId) }

    fun addVisitedPlace(visitedPlace: VisitedPlace) {
        // The write is made under the VISITED_PLACE table, which tells that table's observers to
        // reload.
        database.write(AudioGuideDatabase.Table.VISITED_PLACE) { db ->
            database.insertOrReplace(db, "visited_place", ContentValues().apply {
                put("trip_id", visitedPlace.tripId)
                put("item_id", visitedPlace.itemId)
            })
        }
    }
}

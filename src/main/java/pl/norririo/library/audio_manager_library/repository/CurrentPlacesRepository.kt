/*
 * Reads a trip's stored current place, either once or as LiveData that reloads after writes to
 * CURRENT_PLACE.
 */
package pl.norririo.library.audio_manager_library.repository

import androidx.lifecycle.LiveData
import pl.norririo.library.audio_manager_library.database.AudioGuideDatabase
import pl.norririo.library.audio_manager_library.database.TableLiveData
import pl.norririo.library.audio_manager_library.model.CurrentPlace

class CurrentPlacesRepository(private val database: AudioGuideDatabase) {

    /**
     * Only the first row is used; the result is null when the trip has no current place stored.
     */
    fun getCurrentPlace(tripId: Int): CurrentPlace? =
        database.query("SELECT trip_id, item_id FROM current_place WHERE trip_id = ?", tripId) {
            CurrentPlace(it.getInt(0), it.getInt(1))
        }.firstOrNull()

    fun observeCurrentPlace(tripId: Int): LiveData<CurrentPlace?> =
        TableLiveData(database, setOf(AudioGuideDatabase.Table.CURRENT_PLACE)) { getCurrentPlace(tripId) }
}

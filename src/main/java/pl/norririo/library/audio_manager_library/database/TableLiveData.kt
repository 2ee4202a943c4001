package pl.norririo.library.audio_manager_library.database

import androidx.lifecycle.LiveData
import java.util.concurrent.Executors

/**
 * LiveData that loads its value off the main thread while it is observed, and again each time one
 * of its tables is written.
 */
internal class TableLiveData<T>(
    private val database: AudioGuideDatabase,
    private val tables: Set<AudioGuideDatabase.Table>,
    private val loader: () -> T
) : LiveData<T>() {

    private val listener: (AudioGuideDatabase.Table) -> Unit = { if (it in tables) reload() }

    override fun onActive() {
        database.addListener(listener)
        reload()
    }

    override fun onInactive() {
        database.removeListener(listener)
    }

    private fun reload() {
        executor.execute { postValue(loader()) }
    }

    companion object {
        private val executor = Executors.newSingleThreadExecutor()
    }
}

/*
 * A Koin module holding one database and three repositories as singletons, each repository
 * receiving its constructor argument through get(). androidContext() needs the context that was
 * given when Koin started. invoke returns the same module object every time.
 */
package pl.norririo.library.audio_manager_library

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.library.audio_manager_library.database.AudioGuideDatabase
import pl.norririo.library.audio_manager_library.repository.AudioTripRepository
import pl.norririo.library.audio_manager_library.repository.CurrentPlacesRepository
import pl.norririo.library.audio_manager_library.repository.VisitedPlacesRepository

/**
 * The audio guide database and its three repositories, which AudioguideManager takes.
 */
object AudioGuideDatabaseModule {

    private val module: Module = module {
        single { AudioGuideDatabase(androidContext()) }
        single { AudioTripRepository(get()) }
        single { CurrentPlacesRepository(get()) }
        single { VisitedPlacesRepository(get()) }
    }

    operator fun invoke(): Module = module
}

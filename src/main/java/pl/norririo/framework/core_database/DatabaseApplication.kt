package pl.norririo.framework.core_database

import android.app.Application
import pl.norririo.framework.core_database.configuration.AbstractDatabaseSettings
import pl.norririo.framework.core_database.language.LanguageManager

/**
 * Application base of apps with a guide database: publishes their database settings and brings back
 * the language chosen earlier.
 */
abstract class DatabaseApplication : Application() {

    protected abstract val databaseSettings: AbstractDatabaseSettings

    override fun onCreate() {
        super.onCreate()
        settings = databaseSettings
        LanguageManager.restoreLanguage(this)
    }

    companion object {
        lateinit var settings: AbstractDatabaseSettings
            private set
    }
}

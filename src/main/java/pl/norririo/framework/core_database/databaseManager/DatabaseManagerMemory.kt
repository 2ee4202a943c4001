package pl.norririo.framework.core_database.databaseManager

import android.app.Application
import android.content.Context

/**
 * What the database manager keeps between starts: the chosen database group, the update time of
 * the saved data and, per database file, whether its structure and its data are saved.
 */
class DatabaseManagerMemory(app: Application) : DatabaseUpdateTime {

    private val preferences = app.getSharedPreferences("DATABASE_MANAGER_MEMORY", Context.MODE_PRIVATE)

    var currentGroupId: Int
        get() = preferences.getInt(CURRENT_GROUP_ID, 1)
        set(value) = preferences.edit().putInt(CURRENT_GROUP_ID, value).apply()

    override var lastModifiedTime: Long
        get() = preferences.getLong(LAST_MODIFIED_TIME, 0L)
        set(value) = preferences.edit().putLong(LAST_MODIFIED_TIME, value).apply()

    fun setDatabaseDataSaved(name: String, saved: Boolean) =
        preferences.edit().putBoolean(DATA_SAVED + name, saved).apply()

    fun isDatabaseDataSaved(name: String) = preferences.getBoolean(DATA_SAVED + name, false)

    fun setDatabaseStructureSaved(name: String, saved: Boolean) =
        preferences.edit().putBoolean(STRUCTURE_SAVED + name, saved).apply()

    fun isDatabaseStructureSaved(name: String) = preferences.getBoolean(STRUCTURE_SAVED + name, false)

    private companion object {
        const val CURRENT_GROUP_ID = "CURRENT_GROUP_ID"
        const val LAST_MODIFIED_TIME = "LAST_MODIFIED_TIME"
        const val DATA_SAVED = "DATA_SAVED_"
        const val STRUCTURE_SAVED = "STRUCTURE_SAVED_"
    }
}

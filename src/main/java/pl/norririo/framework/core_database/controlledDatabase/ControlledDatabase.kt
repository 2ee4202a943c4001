/*
 * The constructor opens the file at once, so SQLiteOpenHelper's create or upgrade callback runs
 * before the data check. createStructure clears the saved-data flag and the update time, so the
 * check that follows sees no data and fills the database from the assets. State lives both in the
 * manager's memory flags, keyed by file name, and in currentState, which only createStructure and
 * setDatabaseState replace.
 */
package pl.norririo.framework.core_database.controlledDatabase

import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import pl.norririo.framework.core.read.AssetsReader
import pl.norririo.framework.core_database.databaseAssetsUpdater.DatabaseAssetsUpdater
import pl.norririo.framework.core_database.databaseAssetsUpdater.UpdateResponse
import pl.norririo.framework.core_database.databaseCreator.StructureSqlExecutor
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.read.TreespotParser
import pl.norririo.framework.core_database.updater.DatabaseFetchResult
import pl.norririo.framework.core_database.updater.state.DatabaseState

/**
 * One opened database file. Opening it makes it ready: a new file (or one of an older
 * databaseVersion) gets the structure from the structure asset and the interferers' tables, and a
 * database without data is filled from the data assets.
 */
class ControlledDatabase(
    val databaseConfiguration: DatabaseConfiguration,
    val databaseManager: AbstractDatabaseManager,
    private val application: Application
) {
    /**
     * The name is both the SQLite file name and the key of this file's flags in the manager's
     * memory.
     */
    private val name = databaseConfiguration.dataBaseName

    /**
     * Read before the file is opened; createStructure overwrites it during the open in init, so
     * init's dataReady check sees the fresh state.
     */
    var currentState = DatabaseState(
        structureReady = databaseManager.memory.isDatabaseStructureSaved(name),
        dataReady = databaseManager.memory.isDatabaseDataSaved(name)
    )
        private set

    private val openHelper = object : SQLiteOpenHelper(application, name, null, databaseConfiguration.databaseVersion) {
        override fun onCreate(db: SQLiteDatabase) = createStructure(db)

        // For example, configured version 3 over a file at version 2 drops every table, the
        // interferers' tables included, and rebuilds an empty structure.
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            dropTables(db)
            createStructure(db)
        }
    }

    /**
     * The first access opens the file and may run onCreate or onUpgrade; later accesses return the
     * same open database.
     */
    val database: SQLiteDatabase
        get() = openHelper.writableDatabase

    init {
        // Accessed only to force the open, so any rebuild happens before dataReady is read.
        database
        if (!currentState.dataReady) {
            val response = DatabaseAssetsUpdater(this, application).update()
            // Only a Success carrying a time model reaches saveUpdateTime; Error, NotNeeded or a
            // null model leave the saved time untouched.
            if (response is UpdateResponse.Success) {
                response.timeModel?.let(databaseManager::saveUpdateTime)
            }
        }
    }

    /**
     * This replaces only the in-memory state; the memory flags are not changed here.
     */
    fun setDatabaseState(state: DatabaseState) {
        currentState = state
    }

    private fun createStructure(db: SQLiteDatabase) {
        val json = AssetsReader(application.assets).read(databaseConfiguration.databaseStructureFile)
        // A data array or unreadable JSON throws, which fails the open before any flag is set.
        val structure = when (val result = TreespotParser.parseIntoUpdateModel(json)) {
            is DatabaseFetchResult.StructureFetchSuccess -> result.structure
            is DatabaseFetchResult.Error -> throw IllegalStateException("Unreadable database structure", result.throwable)
            is DatabaseFetchResult.DataFetchSuccess -> throw IllegalStateException("${databaseConfiguration.databaseStructureFile} holds data, not a structure")
        }
        // The interferers' statements are flattened into one list and run after the asset's
        // statements.
        StructureSqlExecutor(structure + databaseConfiguration.databaseInterferers.map { it.structure }.flatten())(db)
        // A new structure holds no data, so any earlier data and its update time are gone.
        with(databaseManager.memory) {
            setDatabaseStructureSaved(name, true)
            setDatabaseDataSaved(name, false)
            lastModifiedTime = 0L
        }
        currentState = DatabaseState(structureReady = true, dataReady = false)
    }

    private fun dropTables(db: SQLiteDatabase) {
        // Lists every user table, skipping SQLite's internal tables and Android's
        // android_metadata.
        val tables = db.rawQuery(
            "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'",
            null
        ).use { cursor -> List(cursor.count) { cursor.moveToPosition(it); cursor.getString(0) } }
        // Names are quoted so that unusual table names still parse.
        tables.forEach { db.execSQL("DROP TABLE IF EXISTS \"$it\"") }
    }
}

package pl.norririo.framework.core_database.main

import pl.norririo.framework.core_database.interferer.DatabaseInterferer

/**
 * One guide database: its structure version (a new version recreates the database), the data
 * server's address and the asset files it is first built from.
 */
data class DatabaseConfiguration(
    val databaseVersion: Int,
    val baseUrl: String,
    val databaseInterferers: List<DatabaseInterferer> = emptyList(),
    val dataBaseName: String = "guide.db",
    val groupId: Int = 1,
    val databaseStructureFile: String = "structure.json",
    val databaseDataFile: String = "data.json"
) {
    val apiBaseAddress: String
        get() = baseUrl
}

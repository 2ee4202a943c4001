package pl.norririo.framework.core_database.interferer

/**
 * A part of the app that keeps its own tables in the guide database. They are created with the
 * database and left alone by updates, which only replace the tables they carry.
 */
interface DatabaseInterferer {
    val structure: List<String>
}

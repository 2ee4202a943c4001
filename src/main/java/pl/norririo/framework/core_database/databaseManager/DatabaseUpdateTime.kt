package pl.norririo.framework.core_database.databaseManager

/**
 * The data server's update time of the data the database holds (0 before any is saved).
 */
interface DatabaseUpdateTime {
    val lastModifiedTime: Long
}

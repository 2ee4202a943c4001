/*
 * Bundles the application with the database configurations, one per guide database.
 */
package pl.norririo.framework.core_database.databaseManager

import android.app.Application
import pl.norririo.framework.core_database.main.DatabaseConfiguration

class DatabaseManagerInitializator(
    val app: Application,
    val databaseConfigurations: List<DatabaseConfiguration>
)

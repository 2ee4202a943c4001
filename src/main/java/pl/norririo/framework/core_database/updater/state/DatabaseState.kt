/*
 * Records whether a database's structure and its data are each ready.
 */
package pl.norririo.framework.core_database.updater.state

data class DatabaseState(val structureReady: Boolean, val dataReady: Boolean)

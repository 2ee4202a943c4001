/*
 * Loads a controlled database's data from a file bundled in the app assets instead of from the
 * network. update first requires the database structure to exist, then reads and parses the
 * configured data file only when forced or when data is not yet marked ready. A parsed data set is
 * written through Saver, after which the database state and the manager's saved-data flag are both
 * set to ready. A success response also carries an update-time model read from a separate asset.
 */
package pl.norririo.framework.core_database.databaseAssetsUpdater

import android.content.Context

import com.squareup.moshi.Moshi

import pl.norririo.framework.core.read.AssetsReader
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.read.TreespotParser
import pl.norririo.framework.core_database.updater.DatabaseFetchResult
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel
import pl.norririo.framework.core_database.updater.save.Saver
import pl.norririo.framework.core_database.updater.state.DatabaseState

class DatabaseAssetsUpdater(
    private var controlledDatabase: ControlledDatabase,
    context: Context
) {

    private val saver = Saver(controlledDatabase)
    private val assetsReader = AssetsReader(context.assets)

    fun update(
        force: Boolean = false
    ): UpdateResponse {
        // The structure check runs before force is looked at, so a forced update still fails while
        // the structure is not ready.
        if (!controlledDatabase.currentState.structureReady) {
            IllegalStateException("Cannot update database if structure is not ready!")
                .also { it.printStackTrace() }
                .let { return UpdateResponse.Error(it) }
        } else if (force || !controlledDatabase.currentState.dataReady) {
            val json = assetsReader.read(controlledDatabase.databaseConfiguration.databaseDataFile)
            val result = TreespotParser.parseIntoUpdateModel(json)
            return when (result) {
                is DatabaseFetchResult.DataFetchSuccess -> {
                    saver.saveData(result.data)
                    // Marks structure and data ready together on this database, since data can
                    // only be saved once the structure check above has passed.
                    controlledDatabase.setDatabaseState(
                        DatabaseState(structureReady = true, dataReady = true)
                    )

                    // Records in the manager's memory, under this database's name, that its data
                    // has been saved.
                    controlledDatabase.databaseManager.memory
                        .setDatabaseDataSaved(
                            controlledDatabase.databaseConfiguration.dataBaseName,
                            true
                        )

                    UpdateResponse.Success(timeModel = getUpdateTimeModel())
                }

                is DatabaseFetchResult.Error -> {
                    UpdateResponse.Error(result.throwable)
                }

                is DatabaseFetchResult.StructureFetchSuccess -> {
                    // The parser returned only structure here, which this updater cannot apply, so
                    // it reports an error with no throwable.
                    UpdateResponse.Error()
                }
            }
        } else {
            return UpdateResponse.NotNeeded
        }
    }

    /**
     * Any failure to read or parse update_time.json is printed and turned into null, so a
     * successful update may carry a null timeModel.
     */
    private fun getUpdateTimeModel(): UpdateTimeModel? {
        return kotlin.runCatching {
            val json = assetsReader.read("update_time.json")
            val moshi = Moshi
                .Builder()
                .build()
                .adapter(UpdateTimeModel::class.java)
            moshi.fromJson(json)
        }.onFailure {
            it.printStackTrace()
        }.getOrNull()
    }

}

/*
 * Keeps track of which controlled database is active and refreshes its data from a remote API.
 * initialize must run before anything else: it stores the application and configurations, then
 * picks the configuration whose groupId matches the group saved in memory. The ControlledDatabase
 * is built lazily from that configuration under a suffixed file name and cached. updateFromApi
 * fetches a remote update time and asks the subclass whether it differs. If it does, it downloads
 * the data, saves it, stores the new time, marks the database complete and emits events.
 * Subclasses supply the Retrofit calls, the time comparison and storage, and the post-update
 * notification.
 */
package pl.norririo.framework.core_database.databaseManager

import android.app.Application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

import pl.norririo.framework.core.configuration.ModulesInitializator
import pl.norririo.framework.core.extensions.executeAsResponseModel
import pl.norririo.framework.core.taskSystem.TaskState
import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_database.main.DatabaseConfiguration
import pl.norririo.framework.core_database.updater.TreespotDatabaseUpdater
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel
import pl.norririo.framework.core_database.updater.save.Saver
import pl.norririo.library.mvvm.architecture.flow.EventChannel
import pl.norririo.library.state.ResponseModel

import retrofit2.Call
import retrofit2.Retrofit

abstract class AbstractDatabaseManager(
    protected val coroutineScope: CoroutineScope,
) : ModulesInitializator<DatabaseManagerInitializator> {
    /**
     * Set to true only in setCompletedState after a full download, and never reset here.
     */
    var wasUpdated: Boolean = false

    /**
     * Chosen once in initialize; switchDatabaseGroup only changes memory, so a new group is picked
     * up on the next initialize.
     */
    private lateinit var foundDatabase: DatabaseConfiguration
    lateinit var application: Application
    lateinit var configurations: List<DatabaseConfiguration>

    private var nullableCurrentDatabase: ControlledDatabase? = null

    private val eventsChannel = EventChannel<DatabaseEvent>()

    val eventsFlow: Flow<DatabaseEvent> = eventsChannel.asFlow()

    /**
     * Lazy because it needs application, which is first assigned in initialize before memory is
     * read.
     */
    val memory: DatabaseManagerMemory by lazy { DatabaseManagerMemory(application) }

    /**
     * Replaces any cached database with a newly built one, then emits DatabasePopulated from a
     * coroutine, so the event may arrive after this returns.
     */
    fun createDatabase() {
        nullableCurrentDatabase = prepareDatabase(foundDatabase)
        coroutineScope.launch { eventsChannel.sendEvent(DatabaseEvent.DatabasePopulated) }
    }

    override fun initialize(initializator: DatabaseManagerInitializator): AbstractDatabaseManager {
        application = initializator.app
        configurations = initializator.databaseConfigurations
        // Example: with currentGroupId 2 in memory, the first configuration whose groupId is 2 is
        // used; if none matches, initialization fails with an exception.
        foundDatabase =
            configurations.firstOrNull { it.groupId == memory.currentGroupId }
                ?: throw RuntimeException("Inconsistent in database configurations (check DatabaseConfiguration list from TreespotApplication)")
        return this
    }

    fun getCurrentDatabase(): ControlledDatabase {
       // Builds and caches the database on first call, so later calls return the same instance
       // until createDatabase replaces it.
       return nullableCurrentDatabase ?: prepareDatabase(foundDatabase).apply { nullableCurrentDatabase = this }
    }

    fun getLastUpdateTime(): Long = memory.lastModifiedTime

    fun switchDatabaseGroup(groupId: Int) {
        memory.currentGroupId = groupId
    }

    /**
     * Example: "trees.db" with suffix "1" becomes "trees1.db", and "trees" also becomes
     * "trees1.db".
     */
    private fun addSuffixToName(dataBaseName: String, suffix: String): String {
        return (if (dataBaseName.endsWith(".db")) {
            dataBaseName.replace(".db", "")
        } else dataBaseName) + suffix + ".db"
    }

    private fun prepareDatabase(foundDatabase: DatabaseConfiguration): ControlledDatabase {
        val suffix = "1"
        val nameWithSuffix = addSuffixToName(foundDatabase.dataBaseName, suffix)
        // Only a copy of the configuration is renamed, so foundDatabase keeps its name without the
        // suffix.
        return  createDatabase(foundDatabase.copy(dataBaseName = nameWithSuffix))
    }

    private fun createDatabase(foundConfiguration: DatabaseConfiguration): ControlledDatabase {
        return ControlledDatabase(foundConfiguration, this, application)
    }

    /**
     * Flags are stored under the suffixed name of the current database, which matches the name the
     * assets updater uses.
     */
    private fun setCompletedState() {
        memory.setDatabaseDataSaved(getCurrentDatabase().databaseConfiguration.dataBaseName, true)
        memory.setDatabaseStructureSaved(getCurrentDatabase().databaseConfiguration.dataBaseName, true)
        getCurrentDatabase().setDatabaseState(TreespotDatabaseUpdater.successState)
        wasUpdated = true
    }

    /**
     * Picks by position currentGroupId - 1, not by groupId, so group 1 maps to the first entry.
     * It is evaluated only once.
     */
    val baseUrl by lazy { configurations[memory.currentGroupId - 1].apiBaseAddress }

    fun updateFromApi(
        taskReceiver: (TaskState) -> Unit,
        retrofit: Retrofit,
    ): Boolean {
        // The start event is sent asynchronously, while the check task is reported to taskReceiver
        // right away.
        coroutineScope.launch { eventsChannel.sendEvent(DatabaseEvent.UpdateStarted) }
        taskReceiver.invoke(TreespotDatabaseUpdater.updateCheckTask)
        val saver = Saver(getCurrentDatabase())
        // Returns false while the time request is still in progress; a failed request is rethrown
        // to the caller rather than reported as false.
        return fetchUpdateTime(retrofit).executeAsResponseModel().let { response ->
            when (response) {
                is ResponseModel.InProgress -> false
                is ResponseModel.Success ->
                    updateDatabase(taskReceiver, response.data, saver, retrofit)

                is ResponseModel.Failure -> throw response.error
            }
        }
    }

    private fun updateDatabase(
        taskReceiver: (TaskState) -> Unit,
        data: UpdateTimeModel,
        saver: Saver,
        retrofit: Retrofit,
    ): Boolean {
        // True from compareTime means the remote time differs from the stored one and a download
        // is needed.
        val metaIsDifferent = compareTime(data)
        if (metaIsDifferent) {
            taskReceiver.invoke(TreespotDatabaseUpdater.downloadTask)

            fetchData(retrofit).executeAsResponseModel().let { response ->
                when (response) {
                    is ResponseModel.Failure -> throw response.error
                    is ResponseModel.InProgress -> { }
                    is ResponseModel.Success -> {
                        // Data is saved before the update time is stored, so the stored time only
                        // advances once the new data has been written.
                        saver.saveData(elements = response.data, saveMeta = true, taskReceiver = taskReceiver)
                        saveUpdateTime(data)
                        setCompletedState()
                        notifyDatabaseUpdated()
                        coroutineScope.launch { eventsChannel.sendEvent(DatabaseEvent.UpdateFinished) }
                    }
                }
            }
        } else {
            taskReceiver.invoke(TreespotDatabaseUpdater.updateNotNeededTask)
            coroutineScope.launch { eventsChannel.sendEvent(DatabaseEvent.UpdateNotNeeded) }
        }
        // Returns whether a download was needed, which is still true if the data request stayed in
        // progress and nothing was saved.
        return metaIsDifferent
    }

    abstract fun fetchUpdateTime(retrofit: Retrofit): Call<UpdateTimeModel>

    abstract fun fetchData(retrofit: Retrofit): Call<List<UpdateModel>>

    abstract fun saveUpdateTime(updateTimeModel: UpdateTimeModel)

    abstract fun compareTime(remoteData: UpdateTimeModel): Boolean

    abstract fun notifyDatabaseUpdated()
}

/*
 * Keeps the database panel's state in one LiveData of SettingsViewState, changed only through
 * changeState copies, and sends one-off Synchronize effects through a second LiveData. start
 * subscribes once to the task emitter and then checks the server. checkUpdateTime moves the state
 * to CHECKING, fetches the server's update time off the main thread and settles back to NONE with
 * either the comparison or an error. onUpdateDatabaseClicked sets UPDATING and asks the view to
 * start the database tasks. After that, the emitter's STARTED, FINISHED and ERROR events for the
 * update task drive the state, and FINISHED triggers a fresh check.
 */
package pl.norririo.framework.core_treespot_framework.settings.viewModel.database

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.norririo.framework.core.extensions.executeAsResponseModel
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.staticFactory.createDefaultRetrofit
import pl.norririo.framework.core_treespot_framework.database.TreespotDatabase
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.library.state.ResponseModel

/**
 * The guide database's state in settings: whether the data server has a newer version, and its
 * update through the background service.
 */
class SettingsDatabaseViewModel(
    private val application: Application,
    private val databaseManager: AbstractDatabaseManager,
    private val serviceTaskProvider: ServiceTaskProvider,
    private val emitter: TaskEmitter = TaskEmitter.BackgroundTaskEmitter
) : BaseCoroutineViewModel() {

    /**
     * Begins in CHECKING, so the panel shows a check even before start runs.
     */
    private val mutableViewStateData = MutableLiveData(SettingsViewState())
    val viewStateData: LiveData<SettingsViewState> = mutableViewStateData

    private val mutableViewEffectData = MutableLiveData<LifecycledObject<SettingsDatabaseViewEffect>>()
    val viewEffectData: LiveData<LifecycledObject<SettingsDatabaseViewEffect>> = mutableViewEffectData

    /**
     * Guards start so that a second call adds no second collector and no second check.
     */
    private var started = false

    fun start() {
        if (started) return
        started = true
        launch {
            // Collects for as long as the view model's coroutine scope lives; events of tasks
            // other than the database update are ignored.
            emitter.observe().collect { state ->
                val isUpdate = { task: Any -> task == TreespotTaskConstants.UPDATE_DATABASE_TASK }
                when (state) {
                    is TaskServiceState.STARTED -> if (isUpdate(state.task)) changeState { copy(loadingType = LoadingType.UPDATING, showError = false) }
                    is TaskServiceState.FINISHED -> if (isUpdate(state.task)) checkUpdateTime()
                    is TaskServiceState.ERROR -> if (isUpdate(state.task)) changeState { copy(loadingType = LoadingType.NONE, showError = true, errorMessage = state.message) }
                    else -> Unit
                }
            }
        }
        // The first check, run once on the first start.
        checkUpdateTime()
    }

    /**
     * Asks the data server for its update time and compares it with the database's.
     */
    fun checkUpdateTime() {
        // Set before the request, so an earlier error is hidden while the check runs.
        changeState { copy(loadingType = LoadingType.CHECKING, showError = false) }
        launch {
            // Builds a Retrofit for the manager's base URL on every call and runs the request on
            // the IO dispatcher.
            val response = withContext(Dispatchers.IO) {
                val retrofit = createDefaultRetrofit(databaseManager.baseUrl, application)
                databaseManager.fetchUpdateTime(retrofit).executeAsResponseModel()
            }
            when (response) {
                is ResponseModel.Success -> changeState {
                    // compareTime returning true marks the database as not up to date; the stored
                    // update time is reread only on success.
                    copy(loadingType = LoadingType.NONE, showError = false, isDatabaseUpToDate = !databaseManager.compareTime(response.data),
                        lastUpdateTime = databaseManager.getLastUpdateTime())
                }
                is ResponseModel.Failure -> changeState {
                    // A failure keeps the previous up-to-date flag and update time.
                    copy(loadingType = LoadingType.NONE, showError = true, errorMessage = response.error.message)
                }
                // InProgress changes nothing, so CHECKING stays shown.
                ResponseModel.InProgress -> Unit
            }
        }
    }

    /**
     * UPDATING is shown at once; the update itself runs only when the view starts the posted
     * tasks, and the emitter's events end this state.
     */
    fun onUpdateDatabaseClicked() {
        changeState { copy(loadingType = LoadingType.UPDATING) }
        mutableViewEffectData.postEvent(SettingsDatabaseViewEffect.Synchronize(serviceTaskProvider.getServiceTasksForDatabase(TreespotDatabase.NORMAL)))
    }

    /**
     * Applies the change to the current state, or to the default state when none is set.
     */
    private fun changeState(change: SettingsViewState.() -> SettingsViewState) {
        mutableViewStateData.changeValue((mutableViewStateData.value ?: SettingsViewState()).change())
    }
}

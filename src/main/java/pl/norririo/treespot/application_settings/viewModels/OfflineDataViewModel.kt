/*
 * Tracks and starts the download of one kind of offline data. start() collects the background
 * emitter's task states and turns those belonging to the subclass's tasks into progressData.
 * onDownloadClicked checks the connection and posts a view effect for the screen to act on.
 * Subclasses choose the tasks through getTasks and can post other effects through postEffect.
 */
package pl.norririo.treespot.application_settings.viewModels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import pl.norririo.framework.core.extensions.checkInternetConnection
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskEmitter
import pl.norririo.framework.core.taskSystem.TaskServiceState
import pl.norririo.framework.core_treespot_framework.settings.viewModel.offlineData.OfflineDataViewEffect
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.liveData.changeValue
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel

/**
 * One kind of offline data: its download through the background service and its progress.
 */
abstract class OfflineDataViewModel(
    private val application: Application,
    protected val serviceTaskProvider: ServiceTaskProvider,
    private val emitter: TaskEmitter = TaskEmitter.BackgroundTaskEmitter
) : BaseCoroutineViewModel() {

    /**
     * The download's progress 0-100, or null while nothing is downloading.
     */
    private val mutableProgressData = MutableLiveData<Int?>(null)
    val progressData: LiveData<Int?> = mutableProgressData

    private val mutableViewEffectData = MutableLiveData<LifecycledObject<OfflineDataViewEffect>>()
    val viewEffectData: LiveData<LifecycledObject<OfflineDataViewEffect>> = mutableViewEffectData

    /**
     * Guards start so that repeated calls do not add a second collector.
     */
    private var started = false

    /**
     * Each pair holds a task and an Int; this class only uses the tasks' keys, to pick out this
     * kind's states.
     */
    protected abstract fun getTasks(): List<Pair<ServiceTask, Int>>

    fun start() {
        if (started) return
        started = true
        launch {
            emitter.observe().collect { state ->
                val keys = getTasks().map { it.first.key }
                when (state) {
                    is TaskServiceState.STARTED -> if (state.task.key in keys) mutableProgressData.changeValue(0)
                    is TaskServiceState.PROGRESS -> if (state.task.key in keys) mutableProgressData.changeValue(state.state.progress)
                    is TaskServiceState.FINISHED -> if (state.task.key in keys) mutableProgressData.changeValue(null)
                    is TaskServiceState.ERROR -> if (state.task.key in keys) mutableProgressData.changeValue(null)
                    else -> Unit
                }
            }
        }
    }

    open fun onDownloadClicked() {
        if (!application.checkInternetConnection()) {
            // Without a connection, no tasks go out, and the screen gets the error effect instead.
            mutableViewEffectData.postEvent(OfflineDataViewEffect.NoInternetError)
        } else {
            // The tasks travel inside the effect; this class does not run them itself.
            mutableViewEffectData.postEvent(OfflineDataViewEffect.Synchronize(getTasks()))
        }
    }

    /**
     * Lets subclasses post effects other than the two above.
     */
    protected fun postEffect(effect: OfflineDataViewEffect) = mutableViewEffectData.postEvent(effect)
}

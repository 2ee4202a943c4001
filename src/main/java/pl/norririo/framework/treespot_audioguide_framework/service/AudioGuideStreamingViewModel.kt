/*
 * Watches a trip for newly reached audio places and turns each one into a state change and a
 * one-off view event. load posts NORMAL and starts the observation under a guard. A new place is
 * handled only while the state is neither LISTENING nor PREPARING. It is stored as visited, the
 * trip moves to it, then PREPARING is posted with an event. startListening and resetState drive
 * the later states.
 */
package pl.norririo.framework.treespot_audioguide_framework.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.launch
import github.com.coneey.rxaudiomanager.MediaManagerFactory
import github.com.coneey.rxaudiomanager.serviceMediaManager.ServiceMediaManager
import pl.norririo.coroutinedispatchers.DispatcherProvider
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.library.audio_manager_library.manager.AudioguideManager
import pl.norririo.library.audio_manager_library.model.AudioPlace
import pl.norririo.library.lifecycledObject.LifecycledObject
import pl.norririo.library.mvvm.architecture.functionBlock.LoggingFunctionBlock
import pl.norririo.library.mvvm.architecture.liveData.postEvent
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel

class AudioGuideStreamingViewModel(private val audioGuideManager: AudioguideManager) : BaseCoroutineViewModel() {

    /**
     * Created on first access, from the application rather than any screen.
     */
    val mediaManager: ServiceMediaManager by lazy {
        MediaManagerFactory.getServiceMediaManager(TreespotApplication.application)
    }

    private val mutableAudioGuideState = MutableLiveData<AudioGuideState>()
    val audioGuideState: MutableLiveData<AudioGuideState> = mutableAudioGuideState

    private val mutableNewAudioEffect = MutableLiveData<LifecycledObject<AudioGuideStreamingViewEffect>>()
    val newAudioEffect: LiveData<LifecycledObject<AudioGuideStreamingViewEffect>> = mutableNewAudioEffect

    /**
     * Last handled place, compared only by id; null until the first place arrives and again after
     * resetState.
     */
    private var lastAudioPlace: AudioPlace? = null

    private val functionBlock = LoggingFunctionBlock()

    fun load(tripId: Int) {
        mutableAudioGuideState.postValue(AudioGuideState.NORMAL)
        // The guard key holds no tripId, so a later load with another trip shares the same key.
        functionBlock.executeOnce("observeNewAudioPlace") { startObserving(tripId) }
    }

    private fun startObserving(tripId: Int) {
        audioGuideManager.ActiveTripManager(tripId).observeNewAudioPlace()
                .observe(this, Observer {
                    val oldAudioPlace = lastAudioPlace
                    val newAudioPlace = it
                    // For example, with old place null and state NORMAL, the place is handled;
                    // with the same id as before, or while PREPARING, it is skipped.
                    if (!audioPlacesAreEqual(oldAudioPlace, newAudioPlace) &&
                            mutableAudioGuideState.value != AudioGuideState.LISTENING &&
                            mutableAudioGuideState.value !is AudioGuideState.PREPARING) {
                        // Set only on the handled path, so a place skipped while busy still
                        // counts as new on its next emission. Set here, on the main thread, so
                        // the same place emitted again meanwhile is not handled twice.
                        lastAudioPlace = it
                        // Database and trip calls run on the IO dispatcher, off the main thread.
                        launch(DispatcherProvider.IO) {
                            audioGuideManager.Database().addVisitedPlace(tripId, it.itemId)
                            audioGuideManager.ActiveTripManager(tripId).moveToTheNext(it.itemId, false)

                            // A place without a uri yields PREPARING with an empty url.
                            mutableAudioGuideState.postValue(AudioGuideState.PREPARING(it.itemId, it.uri ?: "", it.name))
                            postEvent(mutableNewAudioEffect,AudioGuideStreamingViewEffect(it.itemId))
                        }
                    }
                })
    }

    /**
     * An old place of null never equals a new one, so the first emission always passes this check.
     */
    private fun audioPlacesAreEqual(oldAudioPlace: AudioPlace?, newAudioPlace: AudioPlace): Boolean {
        return oldAudioPlace != null &&
                oldAudioPlace.id == newAudioPlace.id
    }

    fun startListening() {
        // postValue applies later on the main thread, so an emission arriving before then still
        // sees the old state.
        mutableAudioGuideState.postValue(AudioGuideState.LISTENING)
    }

    fun resetState() {
        mutableAudioGuideState.postValue(AudioGuideState.NORMAL)
        // Forgetting the last place lets the same place trigger PREPARING again on its next
        // emission.
        lastAudioPlace = null
    }
}

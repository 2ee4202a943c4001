package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

import pl.norririo.framework.core.extensions.taskExists
import pl.norririo.library.location_provider_library.location.LocationState

/**
 * Each transmitter runs its queued blocks right after the matching super lifecycle call, so the
 * blocks see the state that callback has set up.
 */
abstract class AbstractPostFragment : ArgumentProcessorFragment() {

    /**
     * Post a function that will be executed after onstart method runs
     */
    val startTransmitter: FragmentTransmitter by lazy {
        FragmentTransmitter(this)
    }
    /**
     * Post a function that will be executed after onCreateView method runs
     */
    val onCreateViewTransmitter: FragmentTransmitter by lazy {
        FragmentTransmitter(this)
    }
    /**
     * Post a function that will be executed after onViewCreated method runs
     */
    val onViewCreatedTransmitter: FragmentTransmitter by lazy {
        FragmentTransmitter(this)
    }
    /**
     * Post a function that will be executed after onViewStateRestored method runs
     */
    val onViewStateRestoredTransmitter: FragmentTransmitter by lazy {
        FragmentTransmitter(this)
    }
    /**
     * Post a function that will be executed after onDestroy method runs
     */
    val onDestroyTransmitter: FragmentTransmitter by lazy {
        FragmentTransmitter(this)
    }
    /**
     * Post a function that will be executed after onStop method runs
     */
    val onStopTransmitter: FragmentTransmitter by lazy {
        FragmentTransmitter(this)
    }

    override fun onStart() {
        super.onStart()
        startTransmitter.runAndClear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The base class inflates the layout here. Queued blocks run before the view is returned,
        // so it is not attached yet.
        val view = super.onCreateView(inflater, container, savedInstanceState)
        onCreateViewTransmitter.runAndClear()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreatedTransmitter.runAndClear()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        onViewStateRestoredTransmitter.runAndClear()
    }

    override fun onStop() {
        super.onStop()
        onStopTransmitter.runAndClear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onDestroy blocks must run before the transmitters are destroyed, because clearAndDestroy
        // drops anything still queued.
        onDestroyTransmitter.runAndClear()
        onCreateViewTransmitter.clearAndDestroy()
        onViewCreatedTransmitter.clearAndDestroy()
        onStopTransmitter.clearAndDestroy()
        onViewStateRestoredTransmitter.clearAndDestroy()
        onDestroyTransmitter.clearAndDestroy()
    }


    /**
     * Get a message on incoming intent with new arguments
     */
    open fun onNewIntentArrived(arguments: Bundle?) {

    }

    /**
     * Check whether the given task is present in the bundle
     */
    fun taskExists(taskConstant: String, bundle: Bundle? = arguments): Boolean {

        // A null bundle, which is the case when no arguments were set, counts as no task.
        return bundle?.taskExists(taskConstant) ?: false
    }


    /**
     * Does nothing when the fragment is detached or its host is not an AppCompatActivity.
     */
    protected fun finishActivity() {
        (context as? AppCompatActivity)?.finish()
    }

    suspend fun loadLastUserLocation(): LocationState {
        // take(1) limits this to one emission, so the continuation is resumed once, with the first
        // location or with the error.
        return suspendCancellableCoroutine { continuation ->
            val disposable = getLastUserLocation().take(1).subscribe(
                { state ->
                    continuation.resume(state)
                },
                { error ->
                    continuation.resumeWithException(error)
                }
            )
            // Cancelling the caller disposes the subscription, so a location arriving later does
            // not resume a cancelled continuation.
            continuation.invokeOnCancellation {
                disposable.dispose()
            }
        }
    }
}

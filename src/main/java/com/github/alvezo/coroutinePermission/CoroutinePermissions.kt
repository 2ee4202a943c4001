/*
 * Asks for location permission from code that holds no activity, by following the resumed activity
 * through application lifecycle callbacks. register must be called with the application first.
 * requestLocation then returns true at once when fine location is already granted, and false when
 * no FragmentActivity is resumed. Otherwise it registers a one-off launcher on that activity's
 * result registry, asks for fine and coarse location, and suspends until the answer. One pending
 * answer is kept, so callers that arrive while the question is shown all get the same result.
 */
package com.github.alvezo.coroutinePermission

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.github.alvezo.coroutineLocation.session.appContextProvider
import com.github.alvezo.coroutinePermission.activityPermission.SuspendActivityPermissions
import com.github.alvezo.coroutinePermission.staticPermission.SuspendPermissions
import kotlinx.coroutines.CompletableDeferred

/**
 * Permissions asked from anywhere: the request goes through the activity that the user sees.
 */
object CoroutinePermissions : SuspendPermissions {

    val instance: SuspendPermissions get() = this

    private var resumedActivity: FragmentActivity? = null
    private var registeredApplication: Application? = null
    private var pendingAnswer: CompletableDeferred<Boolean>? = null

    fun createInstanceForActivity(activity: FragmentActivity) = SuspendActivityPermissions(activity)

    override suspend fun requestLocation(): Boolean {
        val context = appContextProvider()
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) return true
        // Callers asking while the question is shown wait for the same answer
        pendingAnswer?.let { return it.await() }
        val activity = resumedActivity ?: return false
        val answer = CompletableDeferred<Boolean>().also { pendingAnswer = it }
        activity.activityResultRegistry
            .register("location_permission", ActivityResultContracts.RequestMultiplePermissions()) { result ->
                pendingAnswer = null
                // True when either permission was granted; for example, fine denied but coarse
                // granted gives true. pendingAnswer is cleared first so the next call can ask
                // again.
                answer.complete(result.values.any { it })
            }
            .also { launcher ->
                launcher.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
                // The key is unregistered only after the answer arrives, so the next request can
                // register the same key again.
                return answer.await().also { launcher.unregister() }
            }
    }

    /**
     * Follows which activity is in front, so that requests can be shown in it.
     */
    fun register(application: Application) {
        // Once for each application (a test host starts a new one for each test)
        if (registeredApplication === application) return
        registeredApplication = application
        resumedActivity = null
        pendingAnswer = null
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityResumed(activity: Activity) {
                resumedActivity = activity as? FragmentActivity
            }

            override fun onActivityPaused(activity: Activity) {
                // Clears only when the paused activity is the tracked one, so a pause that arrives
                // after the next activity's resume does not drop that activity.
                if (resumedActivity === activity) resumedActivity = null
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}

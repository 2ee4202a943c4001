package com.github.alvezo.coroutinePermission.activityPermission

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.github.alvezo.coroutinePermission.PermissionRequestState
import kotlinx.coroutines.CompletableDeferred

/**
 * Asks the user for the camera through the activity. Must be created before the activity is
 * started, as it registers for the permission result.
 */
class SuspendActivityPermissions(private val activity: FragmentActivity) {

    private var pendingRequest: CompletableDeferred<Boolean>? = null

    private val cameraLauncher = activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        (pendingRequest ?: CompletableDeferred<Boolean>().also { pendingRequest = it }).complete(granted)
    }

    /**
     * The answer to a request made earlier, or NO_REQUEST_PENDING when none was made.
     */
    suspend fun getRequestCamera(): PermissionRequestState {
        val request = pendingRequest ?: return PermissionRequestState.NO_REQUEST_PENDING
        return if (request.await()) PermissionRequestState.ACCEPTED else PermissionRequestState.DENIED
    }

    suspend fun requestCamera(): Boolean {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) return true
        val request = CompletableDeferred<Boolean>()
        pendingRequest = request
        cameraLauncher.launch(Manifest.permission.CAMERA)
        return request.await()
    }
}

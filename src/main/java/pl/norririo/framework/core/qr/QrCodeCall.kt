/*
 * Gates the QR scan activity behind the camera permission and exposes its text result.
 * checkIfShouldBeLaunched reacts to the state of a camera request, while launch asks for the
 * permission itself. Each one starts the activity only when access is granted, and await belongs
 * after a Launched result.
 */
package pl.norririo.framework.core.qr

import com.github.alvezo.coroutinePermission.PermissionRequestState
import com.github.alvezo.coroutinePermission.activityPermission.SuspendActivityPermissions

import pl.norririo.framework.core.activityCall.SuspendedActivityCall

class QrCodeCall(
    private val permissions: SuspendActivityPermissions,
    private val call: SuspendedActivityCall<Unit, String>
) {

    /**
     * Check permissions && launch if possible
     */
    suspend fun checkIfShouldBeLaunched(): Result? {
        return when (permissions.getRequestCamera()) {
            PermissionRequestState.DENIED -> Result.NoCameraPermission
            PermissionRequestState.ACCEPTED -> {
                call.launch(Unit)
                Result.Launched
            }
            // Null means no request is in progress, which leaves callers nothing to act on.
            PermissionRequestState.NO_REQUEST_PENDING -> null
        }
    }

    /**
     * Request permission && launch
     */
    suspend fun launch(): Result = permissions.requestCamera().let { isAccepted ->
        if (isAccepted) {
            call.launch(Unit)
            Result.Launched
        } else {
            Result.NoCameraPermission
        }
    }
    suspend fun await(): String = call.await()

     sealed class Result {
        object Launched: Result()
        object NoCameraPermission: Result()
    }
}

package pl.norririo.library.location_provider_library.fragment

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import io.reactivex.Single

/**
 * A fragment that can ask the user for the location permission.
 */
abstract class AbstractPermissionFragment : Fragment() {

    private val waitingForPermission = mutableListOf<(Boolean) -> Unit>()

    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { results ->
        val granted = results.values.any { it }
        waitingForPermission.toList().also { waitingForPermission.clear() }.forEach { it(granted) }
    }

    private fun hasLocationPermission(): Boolean = LOCATION_PERMISSIONS.any {
        ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Whether the app may read the location, asking the user first when it may not yet. Must be
     * subscribed to on the main thread.
     */
    fun requestLocationPermission(): Single<Boolean> = Single.create { emitter ->
        if (hasLocationPermission()) {
            emitter.onSuccess(true)
        } else {
            val receiver: (Boolean) -> Unit = { granted -> emitter.onSuccess(granted) }
            waitingForPermission += receiver
            emitter.setCancellable { waitingForPermission -= receiver }
            if (waitingForPermission.size == 1) permissionLauncher.launch(LOCATION_PERMISSIONS)
        }
    }

    private companion object {
        val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}

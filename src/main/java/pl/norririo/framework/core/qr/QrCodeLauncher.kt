/*
 * Assembles a QrCodeCall from a result caller, the scan contract and a host activity. The launcher
 * is built from the caller once per instance, and each prepareCall pairs a new permission helper
 * for the activity with a call prepared on the contract.
 */
package pl.norririo.framework.core.qr

import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.github.alvezo.coroutinePermission.CoroutinePermissions

import pl.norririo.framework.core.activityCall.SuspendActivityCallLauncher

class QrCodeLauncher(
    private val caller: ActivityResultCaller,
    private val contract: QrCodeContract,
    private val activity: FragmentActivity
) {

    private val launcher = SuspendActivityCallLauncher(caller)

    fun prepareCall(): QrCodeCall {

        val permissions = CoroutinePermissions.createInstanceForActivity(activity)
        val activityCall = launcher.prepareCall(contract)
        return QrCodeCall(permissions, activityCall)
    }
}

fun FragmentActivity.prepareQrCall(): QrCodeCall {
    return QrCodeLauncher(this, QrCodeContract(this), this).prepareCall()
}

/**
 * A fragment passes itself as the caller and contract target but needs its activity for
 * permissions, so requireActivity throws if the fragment is not attached.
 */
fun Fragment.prepareQrCall(): QrCodeCall {
    return QrCodeLauncher(
        this, QrCodeContract(this), requireActivity(),
    ).prepareCall()
}

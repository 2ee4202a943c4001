/*
 * Couples a QR scan call with a listener, so results arrive as callbacks instead of return values.
 * Both public methods get a launch result from the call and hand it to resolveResult, which waits
 * for the scanned text only after a Launched result.
 */
package pl.norririo.framework.core.qr

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class QrCallWrapper(
    val call: QrCodeCall,
    val listener: QrListener
) {

    suspend fun checkIfShouldBeLaunched() {
        val launchResult = call.checkIfShouldBeLaunched()
        resolveResult(launchResult, call)
    }

    suspend fun launch() {
        val launchResult = call.launch()
        resolveResult(launchResult, call)
    }

    private suspend fun resolveResult(
        launchResult: QrCodeCall.Result?,
        call: QrCodeCall
    ) {
        // A null result falls to the else branch, and the listener hears nothing;
        // checkIfShouldBeLaunched returns null when no camera request is pending.
        when (launchResult) {
            QrCodeCall.Result.Launched -> {
                val qr = call.await()
                listener.onQrLoaded(qr)
            }
            QrCodeCall.Result.NoCameraPermission -> {
                listener.noCameraPermission()
            }
            else -> {
                // Do nothing
            }
        }
    }
}


fun FragmentActivity.prepareQrCall(listener: QrListener): QrCallWrapper {
    val call = QrCodeLauncher(this, QrCodeContract(this), this).prepareCall()
    return QrCallWrapper(call, listener)
}

fun Fragment.prepareQrCall(listener: QrListener): QrCallWrapper {
    val call = QrCodeLauncher(
        this, QrCodeContract(this), requireActivity(),
    ).prepareCall()
    return QrCallWrapper(call, listener)
}

/*
 * Base activity that builds a QR call wrapper from the subclass's qrListener and starts it on
 * request. onCreate launches a lifecycle-scoped coroutine that assigns qrCall and checks whether
 * it should launch at once. openQrCodes later launches it in the same scope.
 */
package pl.norririo.treespot.dolinaGornegoSanu.navigation

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.norririo.framework.core.qr.QrCallWrapper
import pl.norririo.framework.core.qr.QrListener
import pl.norririo.framework.core.qr.prepareQrCall

abstract class QrActivity : AppCompatActivity() {

    abstract val qrListener: QrListener

    /**
     * Assigned only inside the coroutine started by prepareQr, so reading it before that runs
     * throws.
     */
    private lateinit var qrCall: QrCallWrapper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        prepareQr()
    }

    private fun prepareQr() {
        lifecycleScope.launch {
            qrCall = this@QrActivity.prepareQrCall(qrListener)
            qrCall.checkIfShouldBeLaunched()
        }
    }

    fun openQrCodes() {
        lifecycleScope.launch {
            qrCall.launch()
        }
    }

    /**
     * Runs each click's suspending handler in a new coroutine of the given scope.
     */
    private fun onSuspendClick(
        view: View,
        coroutineScope: CoroutineScope,
        onClick: suspend (View) -> Unit
    ) {
        view.setOnClickListener {
            coroutineScope.launch {
                onClick(it)
            }
        }
    }
}

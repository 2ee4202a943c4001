/*
 * Adapts the ZXing scanner intent to the AndroidX activity-result API, taking no input and
 * producing the scanned text. The private constructor lets the activity and fragment entry points
 * share one integrator.
 */
package pl.norririo.framework.core.qr

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.zxing.integration.android.IntentIntegrator

class QrCodeContract private constructor(
    private val integrator: IntentIntegrator
) : ActivityResultContract<Unit, String>() {
    constructor(activity: FragmentActivity) : this(IntentIntegrator(activity))
    constructor(fragment: Fragment) : this(IntentIntegrator.forSupportFragment(fragment))

    override fun createIntent(context: Context, input: Unit): Intent {
        return integrator
            .setOrientationLocked(false)
            .setBeepEnabled(false)
            .createScanIntent()
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String {
        // Passing the integrator's own request code keeps the parse from being rejected on a code
        // mismatch. A missing result or missing contents falls back to an empty string.
        val result =
            IntentIntegrator.parseActivityResult(IntentIntegrator.REQUEST_CODE, resultCode, intent)
        return result?.contents ?: ""
    }
}

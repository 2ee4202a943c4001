package pl.norririo.framework.core_treespot_framework.baseFragment

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.library.view_utils_library.dip

/**
 * Shown instead of a map screen when the device has no Google Play services.
 */
class GooglePlayServicesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            gravity = Gravity.CENTER
            dip(24).let { setPadding(it, it, it, it) }
            setText(R.string.google_play_services_missing)
        })
    }
}

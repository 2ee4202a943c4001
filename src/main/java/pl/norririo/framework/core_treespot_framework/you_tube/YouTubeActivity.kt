package pl.norririo.framework.core_treespot_framework.you_tube

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import pl.norririo.framework.core_treespot_framework.R
import pl.norririo.library.android_utils_library.URL_KEY

/**
 * Opens the video at the address under the bundle's URL key in the app that plays it (YouTube or
 * the browser), then closes.
 */
class YouTubeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val url = intent.extras?.getString(URL_KEY).orEmpty()
        try {
            if (url.isBlank()) throw ActivityNotFoundException(url)
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.video_cannot_be_played, Toast.LENGTH_LONG).show()
        }
        finish()
    }
}

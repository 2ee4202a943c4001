/*
 * Independent Android helpers: a fragment delegate factory, a Wi-Fi check, orientation locking,
 * opening the dialer, a bundle URL key and a date format.
 */
package pl.norririo.library.android_utils_library

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun <T> Fragment.lazyFragment(producer: () -> T) = LazyFragmentDelegate(producer)

fun isConnectedViaWiFi(context: Context): Boolean {
    val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // When there is no active network, or it has no capabilities, this counts as not on Wi-Fi.
    val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
    return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
}

fun FragmentActivity.lockOnPortrait() {
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
}

fun FragmentActivity.releaseOrientationLock() {
    // UNSPECIFIED lets the system choose the orientation again, undoing lockOnPortrait.
    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
}

fun Context.openDialer(number: String) {
    // ACTION_DIAL only fills the number into the dialer and places no call.
    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
}

const val URL_KEY = "URL"

fun Bundle.putURL(url: String): Bundle = apply { putString(URL_KEY, url) }

/**
 * Gives day.month.year with two-digit day and month, building a new formatter on each call.
 */
fun Date.toDefaultString(): String = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(this)

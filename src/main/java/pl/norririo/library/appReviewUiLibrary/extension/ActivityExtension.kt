/*
 * Opens the store details page for this app's own package by starting an ACTION_VIEW intent on the
 * built URL.
 */
package pl.norririo.library.appReviewUiLibrary.extension

import android.content.Intent
import android.net.Uri

import androidx.fragment.app.FragmentActivity

fun FragmentActivity.openRating() {
    val url = "http://play.google.com/store/apps/details?id=" + this.packageName
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    startActivity(intent)
}

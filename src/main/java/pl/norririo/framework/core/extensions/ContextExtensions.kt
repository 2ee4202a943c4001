/*
 * Launches activities and external apps from any Context. Most in-app launchers build an explicit
 * Intent for a reified activity type, add flags or bundle extras, and funnel through
 * startWithDefaultAnimation, which applies the transition pair from CoreSettings only when the
 * context is a FragmentActivity. The map helpers build a URI from latitude and longitude text and
 * fire an ACTION_VIEW intent, leaving the system to pick the app that handles it.
 */
package pl.norririo.framework.core.extensions

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.maps.model.LatLng
import pl.norririo.framework.core.settings.CoreSettings

/**
 * overridePendingTransition must follow startActivity to affect this launch; from a non-activity
 * context the transition step is skipped and the system default applies.
 */
fun Context.startWithDefaultAnimation(intent: Intent) {
    startActivity(intent)
    (this as? FragmentActivity)?.also {
        val enter = CoreSettings.defaultEnterActivityAnimation
        val exit = CoreSettings.defaultExitActivityAnimation
        it.overridePendingTransition(enter, exit)
    }
}

inline fun <reified T : AppCompatActivity> Context.startWithDefaultAnimation() {
    startWithDefaultAnimation(Intent(this, T::class.java))
}

/**
 * Bypasses the default animation helper, and FLAG_ACTIVITY_NO_ANIMATION asks the system to skip
 * the transition too.
 */
inline fun <reified T : AppCompatActivity> Context.startActivityWithoutAnimation() {
    val intent = Intent(this, T::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
    startActivity(intent)
}

/**
 * Non-reified form for when the target class is only known at run time.
 */
fun Context.startWithBundle(bundle: Bundle, activityClass: Class<*>) {
    val intent = Intent(this, activityClass)
    intent.putExtras(bundle)
    startWithDefaultAnimation(intent)
}

/**
 * REORDER_TO_FRONT moves an existing instance of the activity to the top of the task instead of
 * creating a new one.
 */
inline fun <reified T : AppCompatActivity> Context.startWithBundleAndBringToFront(bundle: Bundle) {
    val intent = Intent(this, T::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
    intent.putExtras(bundle)

    startWithDefaultAnimation(intent)
}

/**
 * CLEAR_TOP finishes every activity above an existing instance of the target in the task.
 */
inline fun <reified T : AppCompatActivity> Context.startWithBundleAndClearTop(bundle: Bundle) {
    val intent = Intent(this, T::class.java)
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    intent.putExtras(bundle)

    startWithDefaultAnimation(intent)
}

inline fun <reified T : AppCompatActivity> Context.startWithBundle(bundle: Bundle) {
    val intent = Intent(this, T::class.java)
    intent.putExtras(bundle)
    startWithDefaultAnimation(intent)
}

/**
 * Coordinates are joined as "lat,lng" through Double.toString, e.g. 54.35 and 18.64 give
 * "54.35,18.64"; daddr carries the destination and saddr the start.
 */
fun Context.startGoogleMapNavigation(userLatLng: LatLng, destLatLng: LatLng) {
    val destination = destLatLng.latitude.toString() + "," + destLatLng.longitude
    var uri = "http://maps.google.com/maps?daddr=$destination"
    val start = userLatLng.latitude.toString() + "," + userLatLng.longitude
    uri += "&saddr=$start"
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
}

/**
 * With no start given, the map app chooses the origin itself.
 */
fun Context.startGoogleMapNavigation(destLatLng: LatLng) {
    val destination = destLatLng.latitude.toString() + "," + destLatLng.longitude
    val uri = "http://maps.google.com/maps?daddr=$destination"
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
}

/**
 * For positions A, B, C the loop gives waypoints "A|B" and destination C; a single position gives
 * an empty waypoints parameter.
 */
fun Context.startGoogleMapNavigation(userLatLng: LatLng, vararg positions: LatLng) {
    val allWaypoints = StringBuilder()
    val start = userLatLng.latitude.toString() + "," + userLatLng.longitude
    var destination: String? = null
    // The last position is the destination, all earlier ones are waypoints
    for ((index, position) in positions.withIndex()) {
        val location = position.latitude.toString() + "," + position.longitude
        if (index != positions.size - 1) {
            allWaypoints.append(location)
            // Skips the separator after the last waypoint, which sits at index size - 2.
            if (index != positions.size - 2) {
                allWaypoints.append("|")
            }
        } else {
            destination = location
        }
    }
    val uri =
        "https://www.google.com/maps/dir/?api=1&origin=$start&destination=$destination&waypoints=${allWaypoints}&travelmode=driving&dir_action=navigate"
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
}


/**
 * The query repeats the coordinates so a marker is dropped there; the label in parentheses is
 * URI-encoded so spaces or brackets in name do not break the query.
 */
fun Context.startGoogleMapsWithMarker(position: LatLng, name: String = "") {
    startActivity(
        Intent(
            Intent.ACTION_VIEW,
            Uri.parse("geo:${position.latitude},${position.longitude}?q=${position.latitude},${position.longitude}(${Uri.encode(name)})")
        )
    )
}

/**
 * Only the destination varies, passed as "lat:lng" in the tc parameter; every other parameter is
 * fixed text.
 */
fun Context.startJakDojade(destLatLng: LatLng) {
    val uri =
        "http://trojmiasto.jakdojade.pl/?tn=Example%20Street%201&tc=${destLatLng.latitude}:${destLatLng.longitude}&td=Zapraszamy%20do%20Example"
    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
}

/**
 * Opens a fully fixed address that depends on no argument.
 */
fun Context.startJakDojade() {
    val uri = "http://krakow.jakdojade.pl/?fn=dworzec&tn=Wawel&td=zapraszamy!!!&tc=50.05434:19.93931"

    startActivity(
        Intent(
            Intent.ACTION_VIEW, Uri.parse(uri)
        )
    )
}

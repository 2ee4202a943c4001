/*
 * Samples the compass heading and delivers one averaged angle. `loadCompassAngle` registers the
 * manager and collects headings in the given scope. When exactly
 * `NUMBER_OF_COMPASS_CALIBRATION_VALUES` readings have arrived, it unregisters the manager and
 * calls the callback with a circular mean. `wasRendered` stays true afterwards, so each instance
 * calls back at most once.
 */
package pl.norririo.library.old_photo_library.ar

import android.content.Context
import com.github.alvezo.coroutinePermission.CoroutinePermissions
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import pl.norririo.library.compass_view.provider.CompassManager

class CompassListener(
    private val context: Context,
    private val coroutineScope: CoroutineScope,
) {

    /**
     * Holds every reading collected so far; it is only ever appended to.
     */
    private val compassValues = mutableListOf<Float>()
    /**
     * Counts the readings of the current load; it is reset to zero at each call.
     */
    private var valueIndex = 0
    private var wasRendered = false

    /**
     * Built lazily on the first `register` call, inside the launched coroutine.
     */
    private val compassManager: CompassManager by lazy {
        CompassManager(
            context = context,
            coroutineScope = coroutineScope,
            locationRequest = LocationRequest.create().setFastestInterval(1000),
            permissions = CoroutinePermissions.instance
        )
    }

    fun loadCompassAngle(onCompassReady: (Double) -> Unit) {
        valueIndex = 0
        coroutineScope.launch {
            compassManager.register()
            compassManager.observeNorth().collect { compassValue ->
                valueIndex++
                compassValues.add(compassValue)
                // The equality check in `isCompassReady` fires only on the 50th reading;
                // `wasRendered` blocks any later callback.
                if (!wasRendered && isCompassReady()) {
                    compassManager.unregister()
                    wasRendered = true
                    onCompassReady(
                        calculateCompassAngle()
                    )
                }
            }
        }
    }

    private fun isCompassReady(): Boolean = valueIndex == NUMBER_OF_COMPASS_CALIBRATION_VALUES

    // Averages only the second half of the readings, skipping the first ones (as directions, so
    // that 355 and 5 average to 0, not 180)
    private fun calculateCompassAngle(): Double =
        compassValues.subList(
            fromIndex = NUMBER_OF_COMPASS_CALIBRATION_VALUES / 2,
            toIndex = compassValues.size
        ).map { Math.toRadians(it.toDouble()) }.let { angles ->
            (Math.toDegrees(atan2(angles.sumByDouble { sin(it) }, angles.sumByDouble { cos(it) })) + 360.0) % 360.0
        }
}

/**
 * Fifty readings: the mean uses indices 25 to 49, that is 25 readings. The atan2 result lies
 * between -180 and 180; adding 360 and reducing mod 360 turns -30 into 330.
 */
private const val NUMBER_OF_COMPASS_CALIBRATION_VALUES = 50

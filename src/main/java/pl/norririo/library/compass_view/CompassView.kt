/*
 * Rotates an ImageView against the angles streamed by a CompassManager. Each observe call launches
 * a coroutine in the given scope, and that coroutine collects its flow until the scope is
 * cancelled.
 */
package pl.norririo.library.compass_view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import pl.norririo.library.compass_view.provider.CompassManager

class CompassView(
    context: Context, attrs: AttributeSet
) : ImageView(context, attrs) {

    fun observeNorth(coroutineScope: CoroutineScope, compassManager: CompassManager) {

        coroutineScope.launch {
            compassManager.observeNorth().collect {
                // Subtracting from 360 turns the image back by the reported angle: an angle of 90
                // sets rotation to 270.
                this@CompassView.rotation = 360f - it
            }
        }
    }

    fun observeLocationAngle(
        compassManager: CompassManager,
        coroutineScope: CoroutineScope,
        lat: Double,
        long: Double
    ) {
        coroutineScope.launch {
            compassManager.observeLocationAngle(lat, long).collect {
                this@CompassView.rotation = 360f - it
                println("New rotation ${rotation}")
            }
        }
    }
}

package pl.norririo.library.mapButtonsLibrary.userLocation

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import pl.norririo.library.mapButtonsLibrary.R

/**
 * The map's user-location button: a location arrow whose colour tells the state (grey idle,
 * blue following, green turning with the heading, orange navigation).
 */
class UserLocationButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageButton(context, attrs) {

    init {
        setImageResource(R.drawable.ic_location_arrow)
        setState(UserLocationButtonState.IDLE)
    }

    fun setState(state: UserLocationButtonState) {
        val color = when (state) {
            UserLocationButtonState.IDLE -> Color.DKGRAY
            UserLocationButtonState.FOLLOW -> Color.rgb(0x15, 0x65, 0xC0)
            UserLocationButtonState.FOLLOW_ROTATION -> Color.rgb(0x2E, 0x7D, 0x32)
            UserLocationButtonState.FOLLOW_NAVIGATION -> Color.rgb(0xEF, 0x6C, 0x00)
        }
        setColorFilter(color)
    }
}

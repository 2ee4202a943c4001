/*
 * Pushes navigation state (route end, location errors, remaining distance and time, speed, travel
 * mode, panel visibility) into views found under one container view. Callers pass already-computed
 * values, and each bind method decides from its flags and nullable inputs whether to show, fill or
 * clear its views. Several methods touch the same views: bindTimeToEnd, setNavigation and
 * hideBottomPanel all set time_to_end_icon's visibility, so the last one called wins. Views are
 * looked up by id on every call, so the container must hold all of these ids.
 */
package pl.norririo.library.navigationViewLibrary

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.time.Duration
import kotlin.time.milliseconds

import kotlinx.android.extensions.LayoutContainer

import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.units.distance.Distance
import pl.norririo.library.units.duration.toStringSecond
import pl.norririo.library.units.language.Language
import pl.norririo.library.view_utils_library.evanesceView
import pl.norririo.library.view_utils_library.getAttrColorRes
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.loadColor
import pl.norririo.library.view_utils_library.setTintColorResource
import pl.norririo.library.view_utils_library.showView

/**
 * Keeps no state besides containerView, so each call works only from its arguments and the current
 * view tree.
 */
class NavigationViewBinder(override val containerView: View) : LayoutContainer {

    /**
     * Shows at most one message in info_text. Finishing takes priority over an error, so a
     * finished route with a location error still reads as the end of the route.
     */
    fun bindInfoText(
        isFinish: Boolean,
        isError: Boolean,
        locationError: LocationError?,
    ) {
        if (isFinish) {
            containerView.findViewById<TextView>(R.id.info_text).showView()
            containerView.findViewById<TextView>(R.id.info_text).text = containerView.context.getString(R.string.end_of_the_route)
        } else if (isError && locationError != null) {
            // An error flag with a null locationError falls through to the else branch, the same
            // as no error.
            containerView.findViewById<TextView>(R.id.info_text).showView()
            containerView.findViewById<TextView>(R.id.info_text).text =
                when (locationError) {
                    LocationError.NO_PERMISSION -> {
                        containerView.context.getString(R.string.location_permission_denied)
                    }

                    LocationError.LOCATION_DISABLED -> {
                        containerView.context.getString(R.string.location_disabled)
                    }

                    LocationError.NO_LOCATION -> {
                        containerView.context.getString(R.string.the_location_not_found)
                    }

                    LocationError.OUT_OF_ROUTE -> {
                        containerView.context.getString(R.string.you_are_out_of_route)
                    }
                }
        } else {
            // Reached when not finished and either no error is flagged or no error kind was given.
            containerView.findViewById<TextView>(R.id.info_text).evanesceView()
        }
    }

    /**
     * Distance text and icon are shown or cleared together. Both isNavigating and a non-null
     * distance are needed to show them.
     */
    fun bindDistanceToEnd(
        isNavigating: Boolean,
        distance: Distance?,
    ) {
        if (isNavigating && distance != null) {
            containerView.findViewById<TextView>(R.id.distance_to_end).showView()
            containerView.findViewById<ImageView>(R.id.distance_to_end_icon).showView()
            // The formatting is left to Distance.toStringKmMetres.
            containerView.findViewById<TextView>(R.id.distance_to_end).text = distance.toStringKmMetres()
        } else {
            // This uses evanesceView like the other bind methods, while hideBottomPanel uses
            // hideView for the same two views.
            containerView.findViewById<TextView>(R.id.distance_to_end).evanesceView()
            containerView.findViewById<ImageView>(R.id.distance_to_end_icon).evanesceView()
        }
    }

    /**
     * Shows the remaining duration followed by the clock time of arrival in brackets, plus the
     * separator text before it. All three views are cleared when not navigating or when the
     * duration is null.
     */
    fun bindTimeToEnd(
        isNavigating: Boolean,
        duration: Duration?,
    ) {
        if (isNavigating && duration != null) {
            containerView.findViewById<TextView>(R.id.time_to_end).showView()
            containerView.findViewById<ImageView>(R.id.time_to_end_icon).showView()
            containerView.findViewById<TextView>(R.id.text_separator).showView()
            // The pattern has no explicit locale or time zone, so the arrival time is formatted in
            // the device's default time zone, on a 24-hour clock.
            val formatter = SimpleDateFormat("HH:mm")
            // Arrival is now plus the remaining duration. For example, if the local time is 14:50
            // and 25 minutes remain, dateStr is "15:15". Any seconds are dropped by the HH:mm
            // pattern and are not rounded.
            val dateStr = formatter.format(Date(System.currentTimeMillis().milliseconds.plus(duration).toLongMilliseconds()))
            // The language code of the device's default locale is read on every call, so a change
            // of locale shows up at the next bind.
            containerView.findViewById<TextView>(R.id.time_to_end).text = duration.toStringSecond(Language.convert(Locale.getDefault().language)) + " (" + dateStr + ")"
        } else {
            // time_to_end_icon is also toggled by setNavigation from its own isNavigating
            // argument, so calling both methods with different flags leaves the icon in whichever
            // state was set last.
            containerView.findViewById<TextView>(R.id.text_separator).evanesceView()
            containerView.findViewById<TextView>(R.id.time_to_end).evanesceView()
            containerView.findViewById<ImageView>(R.id.time_to_end_icon).evanesceView()
        }
    }

    /**
     * The walk, bike and car methods follow one pattern. A null duration leaves only the mode
     * label, and a known duration puts it on a second line under the label.
     */
    fun bindWalkTimeToEnd(
        duration: Duration?,
    ) {
        containerView.findViewById<TextView>(R.id.text_walk).text =
            if (duration != null) {
                // The space after the newline is kept as part of the text, so the second line
                // starts indented by one character.
                containerView.context.getString(R.string.walk) + "\n " + duration.toStringSecond(Language.convert(Locale.getDefault().language))
            } else {
                containerView.context.getString(R.string.walk)
            }
    }

    /**
     * Same layout as bindWalkTimeToEnd, applied to the bike label.
     */
    fun bindBikeTimeToEnd(
        duration: Duration?,
    ) {
        containerView.findViewById<TextView>(R.id.text_bike).text =
            if (duration != null) {
                containerView.context.getString(R.string.bike) + "\n " + duration.toStringSecond(Language.convert(Locale.getDefault().language))
            } else {
                containerView.context.getString(R.string.bike)
            }
    }

    /**
     * Same layout as bindWalkTimeToEnd, applied to the car label.
     */
    fun bindCarTimeToEnd(
        duration: Duration?,
    ) {
        containerView.findViewById<TextView>(R.id.text_car).text =
            if (duration != null) {
                containerView.context.getString(R.string.car) + "\n " + duration.toStringSecond(Language.convert(Locale.getDefault().language))
            } else {
                containerView.context.getString(R.string.car)
            }
    }

    /**
     * currentSpeed is shown as a whole number with " km /h" appended. The caller must pass it
     * already in that unit, since no conversion happens here.
     */
    fun bindCurrentSpeed(
        isNavigating: Boolean,
        currentSpeed: Double?,
    ) {
        if (isNavigating && currentSpeed != null) {
            containerView.findViewById<ImageView>(R.id.speed_icon).showView()
            containerView.findViewById<TextView>(R.id.speed_text).showView()
            // toInt truncates toward zero rather than rounding, so 12.9 shows as "12 km /h".
            containerView.findViewById<TextView>(R.id.speed_text).text = "${currentSpeed.toInt()} km /h"
        } else {
            // Unlike the distance and time methods, the speed views are cleared with hideView
            // rather than evanesceView.
            containerView.findViewById<ImageView>(R.id.speed_icon).hideView()
            containerView.findViewById<TextView>(R.id.speed_text).hideView()
        }
    }

    /**
     * Restyles the walk, bike and car selectors and the time icon for the chosen travel mode.
     * canChangeNavigationType defaults to true, so selectors appear unless the caller turns them
     * off or isError is set.
     */
    fun setNavigation(
        isNavigating: Boolean,
        isError: Boolean,
        navigationType: NavigationType,
        canChangeNavigationType: Boolean = true,
    ) {
        // Every selector is first reset to dark gray and then only the chosen one is recoloured
        // below. Without this reset, a previously chosen mode would stay highlighted after
        // switching.
        containerView.findViewById<ImageView>(R.id.image_walk).setTintColorResource(R.color.dark_gray)
        containerView.findViewById<ImageView>(R.id.image_bike).setTintColorResource(R.color.dark_gray)
        containerView.findViewById<ImageView>(R.id.image_car).setTintColorResource(R.color.dark_gray)

        containerView.findViewById<TextView>(R.id.text_walk).setTextColor(containerView.context.loadColor(R.color.dark_gray))
        containerView.findViewById<TextView>(R.id.text_bike).setTextColor(containerView.context.loadColor(R.color.dark_gray))
        containerView.findViewById<TextView>(R.id.text_car).setTextColor(containerView.context.loadColor(R.color.dark_gray))

        // This visibility depends only on isNavigating. The icon's image is set further down
        // whatever its visibility.
        if (isNavigating) {
            containerView.findViewById<ImageView>(R.id.time_to_end_icon).showView()
        } else {
            containerView.findViewById<ImageView>(R.id.time_to_end_icon).evanesceView()
        }

        // An error hides the mode selectors even when changing mode is allowed. The two dividers
        // between the three selectors follow the same visibility as the selectors.
        if (canChangeNavigationType.not() || isError) {
            containerView.findViewById<ImageView>(R.id.image_walk).hideView()
            containerView.findViewById<ImageView>(R.id.image_bike).hideView()
            containerView.findViewById<ImageView>(R.id.image_car).hideView()

            containerView.findViewById<TextView>(R.id.text_walk).hideView()
            containerView.findViewById<TextView>(R.id.text_bike).hideView()
            containerView.findViewById<TextView>(R.id.text_car).hideView()

            containerView.findViewById<View>(R.id.divider1).hideView()
            containerView.findViewById<View>(R.id.divider2).hideView()
        } else {
            containerView.findViewById<ImageView>(R.id.image_walk).showView()
            containerView.findViewById<ImageView>(R.id.image_bike).showView()
            containerView.findViewById<ImageView>(R.id.image_car).showView()

            containerView.findViewById<TextView>(R.id.text_walk).showView()
            containerView.findViewById<TextView>(R.id.text_bike).showView()
            containerView.findViewById<TextView>(R.id.text_car).showView()

            containerView.findViewById<View>(R.id.divider1).showView()
            containerView.findViewById<View>(R.id.divider2).showView()
        }

        // Each branch swaps the time icon's image to match the mode and highlights its selector
        // with the theme's colorSecondary, resolved through the container's context.
        when (navigationType) {
            NavigationType.FOOT -> {
                containerView.findViewById<ImageView>(R.id.time_to_end_icon).setImageResource(R.drawable.ic_directions_walk)
                // The image gets a tint and its label gets a text colour, both from the same theme
                // attribute, so the icon and text of the chosen mode match.
                containerView.findViewById<ImageView>(R.id.image_walk).setTintColorResource(getAttrColorRes(containerView.context, R.attr.colorSecondary))
                containerView.findViewById<TextView>(R.id.text_walk).setTextColor(
                    containerView.context.loadColor(
                        getAttrColorRes(containerView.context, R.attr.colorSecondary),
                    ),
                )
            }

            NavigationType.BIKE -> {
                containerView.findViewById<ImageView>(R.id.time_to_end_icon).setImageResource(R.drawable.ic_directions_bike)
                containerView.findViewById<ImageView>(R.id.image_bike).setTintColorResource(getAttrColorRes(containerView.context, R.attr.colorSecondary))
                containerView.findViewById<TextView>(R.id.text_bike).setTextColor(
                    containerView.context.loadColor(
                        getAttrColorRes(containerView.context, R.attr.colorSecondary),
                    ),
                )
            }

            NavigationType.CAR -> {
                containerView.findViewById<ImageView>(R.id.time_to_end_icon).setImageResource(R.drawable.ic_directions_car)
                containerView.findViewById<ImageView>(R.id.image_car).setTintColorResource(getAttrColorRes(containerView.context, R.attr.colorSecondary))
                containerView.findViewById<TextView>(R.id.text_car).setTextColor(
                    containerView.context.loadColor(
                        getAttrColorRes(containerView.context, R.attr.colorSecondary),
                    ),
                )
            }
        }
    }

    /**
     * Hides the sliding panel, its background, its action buttons, and the distance, time and
     * speed readouts.
     */
    fun hideBottomPanel() {
        containerView.findViewById<ConstraintLayout>(R.id.sliding).hideView()
        containerView.findViewById<View>(R.id.navigation_bg).hideView()
        // These readouts are hidden here, but showBottomPanel does not show them again. They come
        // back only through their bind methods.
        containerView.findViewById<TextView>(R.id.distance_to_end).hideView()
        containerView.findViewById<ImageView>(R.id.distance_to_end_icon).hideView()
        containerView.findViewById<TextView>(R.id.time_to_end).hideView()
        containerView.findViewById<ImageView>(R.id.time_to_end_icon).hideView()
        containerView.findViewById<ImageView>(R.id.speed_icon).hideView()
        containerView.findViewById<TextView>(R.id.speed_text).hideView()
        containerView.findViewById<View>(R.id.close).hideView()
        containerView.findViewById<ImageView>(R.id.close_icon).hideView()
        containerView.findViewById<View>(R.id.sound).hideView()
        containerView.findViewById<ImageView>(R.id.sound_icon).hideView()
        containerView.findViewById<TextView>(R.id.reverse_trip).hideView()
        containerView.findViewById<ImageView>(R.id.reverse_icon).hideView()
        containerView.findViewById<ImageView>(R.id.zoom_out_icon).hideView()
        containerView.findViewById<ImageView>(R.id.reset_camera_icon).hideView()
        containerView.findViewById<TextView>(R.id.zoom_out).hideView()
        containerView.findViewById<TextView>(R.id.reset_camera).hideView()
    }

    /**
     * Shows the panel container, background, and the close, sound, reverse, zoom-out and
     * reset-camera controls with their icons. The distance, time and speed views are left as they
     * are, for the bind methods to set.
     */
    fun showBottomPanel() {
        containerView.findViewById<ConstraintLayout>(R.id.sliding).showView()
        containerView.findViewById<View>(R.id.navigation_bg).showView()
        containerView.findViewById<View>(R.id.close).showView()
        containerView.findViewById<ImageView>(R.id.close_icon).showView()
        containerView.findViewById<View>(R.id.sound).showView()
        containerView.findViewById<ImageView>(R.id.sound_icon).showView()
        containerView.findViewById<TextView>(R.id.reverse_trip).showView()
        containerView.findViewById<ImageView>(R.id.reverse_icon).showView()
        containerView.findViewById<ImageView>(R.id.zoom_out_icon).showView()
        containerView.findViewById<ImageView>(R.id.reset_camera_icon).showView()
        containerView.findViewById<TextView>(R.id.zoom_out).showView()
        containerView.findViewById<TextView>(R.id.reset_camera).showView()
    }
}

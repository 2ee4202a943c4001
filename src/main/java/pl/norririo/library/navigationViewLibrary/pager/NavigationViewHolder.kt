/*
 * Binds one navigation command to a list row, choosing icons and text by the kind of landmark the
 * command points at. bind reads the command's landmark and distance, and formats the distance with
 * toStringKmMetres. It writes into views found by id in the inflated row, and resolves string
 * resources through getString using the row's own context. Crossroad angles are sorted into
 * straight, left or right using the bounds in the companion object.
 */
package pl.norririo.library.navigationViewLibrary.pager

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import kotlinx.android.extensions.LayoutContainer
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.library.navigationEngine.command.NextCommand
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationViewLibrary.R
import pl.norririo.library.navigationViewLibrary.isLeft
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.showView
import kotlin.math.abs

class NavigationViewHolder(override val containerView: ViewGroup) : BaseViewHolder<NextCommand>(containerView), LayoutContainer {

    /**
     * Only the views that the matched branch touches are changed. Because rows are reused, a
     * landmark of any other type leaves the row showing the texts and icons from its previous
     * bind.
     */
    override fun bind(position: Int, entity: NextCommand) {
        val landmark = entity.poi

        // Landmark.Object and Landmark.Attraction share the place icon and category text. An
        // Object row then shows the landmark name, while an Attraction row shows the distance a
        // second time.
        if (landmark is Landmark.Object) {
            containerView.findViewById<ImageView>(R.id.command_icon).hideView()
            containerView.findViewById<ImageView>(R.id.command_category_icon).setImageResource(R.drawable.ic_command_category_place)
            containerView.findViewById<TextView>(R.id.command_category_text).text = "${getString(R.string.interesting_place)} (${entity.distance.toStringKmMetres()})"
            containerView.findViewById<TextView>(R.id.next_command).text = landmark.name
        } else if (landmark is Landmark.Cross) {
            containerView.findViewById<ImageView>(R.id.command_category_icon).setImageResource(R.drawable.ic_command_category_crossroads)
            containerView.findViewById<TextView>(R.id.command_category_text).text = "${getString(R.string.crossroads)} (${entity.distance.toStringKmMetres()})"
            // The sign of the angle is dropped, so -200 and 200 both give 200, which lies inside
            // the straight range.
            val angle = abs(landmark.angle)
            // The bounds are exclusive: 90 is below 135 and reads as a left turn, 300 is above 225
            // and reads as right, and exactly 135 or 225 matches no branch.
            val direction = if (angle > ANGLE_STRAIGHT_MIN && angle < ANGLE_STRAIGHT_MAX) {
                containerView.findViewById<ImageView>(R.id.command_icon).hideView()
                getString(R.string.go_straight).toLowerCase()
            } else if (angle < ANGLE_STRAIGHT_MIN) {
                // The arrow is shown again here because a reused row may still have it hidden from
                // a straight or non-crossroad bind.
                containerView.findViewById<ImageView>(R.id.command_icon).showView()
                containerView.findViewById<ImageView>(R.id.command_icon).setImageResource(R.drawable.ic_arrow_left)
                getString(R.string.turn_left).toLowerCase()
            } else if (angle > ANGLE_STRAIGHT_MAX) {
                containerView.findViewById<ImageView>(R.id.command_icon).showView()
                containerView.findViewById<ImageView>(R.id.command_icon).setImageResource(R.drawable.ic_arrow_right)
                getString(R.string.turn_right).toLowerCase()
            } else ""
            containerView.findViewById<TextView>(R.id.next_command).text = "${getString(R.string.at_the_crossroad).capitalize()} $direction"
        } else if (landmark is Landmark.Turn) {
            // The same arrow drawable is used as both the category icon and the command icon for a
            // turn.
            val img = if (landmark.isLeft()) {
                R.drawable.ic_arrow_left
            } else {
                R.drawable.ic_arrow_right
            }
            containerView.findViewById<ImageView>(R.id.command_category_icon).setImageResource(img)
            containerView.findViewById<TextView>(R.id.command_category_text).text = "${getString(R.string.turn2)} (${entity.distance.toStringKmMetres()})"
            containerView.findViewById<ImageView>(R.id.command_icon).showView()
            containerView.findViewById<ImageView>(R.id.command_icon).setImageResource(img)
            val direction = if (landmark.isLeft()) getString(R.string.turn_left) else getString(R.string.turn_right)
            containerView.findViewById<TextView>(R.id.next_command).text = direction
        } else if (landmark is Landmark.Finish) {
            containerView.findViewById<ImageView>(R.id.command_icon).hideView()
            containerView.findViewById<ImageView>(R.id.command_category_icon).setImageResource(R.drawable.ic_command_category_finish)
            containerView.findViewById<TextView>(R.id.command_category_text).text = "${getString(R.string.end_of_the_route)} (${entity.distance.toStringKmMetres()})"
            // The Finish row puts the distance into both texts.
            containerView.findViewById<TextView>(R.id.next_command).text = "${getString(R.string.end_of_the_route)} ${getString(R.string.navigation_in).toLowerCase()} (${entity.distance.toStringKmMetres()})"
        } else if (landmark is Landmark.Attraction) {
            containerView.findViewById<ImageView>(R.id.command_icon).hideView()
            containerView.findViewById<ImageView>(R.id.command_category_icon).setImageResource(R.drawable.ic_command_category_place)
            containerView.findViewById<TextView>(R.id.command_category_text).text = "${getString(R.string.interesting_place)} (${entity.distance.toStringKmMetres()})"
            containerView.findViewById<TextView>(R.id.next_command).text = "${getString(R.string.interesting_place)} ${getString(R.string.navigation_in).toLowerCase()} ${entity.distance.toStringKmMetres()}"
        }
    }

    /**
     * Resolves through the row's context, so the texts follow that context's resources and locale.
     */
    private fun getString(id: Int): String {
        return containerView.context.getString(id)
    }

    companion object {
        // Absolute crossroad angle range (exclusive) treated as going straight
        private const val ANGLE_STRAIGHT_MIN = 135.0
        private const val ANGLE_STRAIGHT_MAX = 225.0
    }
}

/*
 * Builds the home screen's grid of nine shortcut tiles when the view is created, and sends each
 * tap to the matching ShortcutsPort method. The port is a delegated property, so the click lambdas
 * read it only when a tile is tapped, not while the list is being built.
 */
package pl.norririo.treespot.dolinaGornegoSanu.home.shortcuts

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.GridLayout
import androidx.fragment.app.Fragment
import pl.norririo.library.android_utils_library.ParentFragmentDelegate
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.dolinaGornegoSanu.R

class ShortcutsFragment : Fragment(R.layout.fragment_shortcuts) {

    private val shortcutsPort: ShortcutsPort by ParentFragmentDelegate()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order items are added here is the order the tiles are added to the grid.
        val shortcuts = mutableListOf<Shortcut>()

        shortcuts.add(
            Shortcut(
                R.string.map,
                Photo.Resource(R.drawable.ic_intro_map),
                { shortcutsPort.openMap() }
            )
        )

        shortcuts.add(
            Shortcut(
                R.string.places,
                Photo.Resource(R.drawable.ic_intro_places),
                { shortcutsPort.openPlaces() }
            )
        )
        shortcuts.add(
            Shortcut(
                R.string.routes,
                Photo.Resource(R.drawable.ic_intro_trips),
                { shortcutsPort.openTrips() }
            )
        )

        shortcuts.add(
            Shortcut(
                R.string.models_3d,
                Photo.Resource(R.drawable.ic_intro_3d),
                { shortcutsPort.open3dModels() }
            )
        )

        shortcuts.add(
            Shortcut(
                R.string.information_plural,
                Photo.Resource(R.drawable.ic_intro_useful_information),
                { shortcutsPort.openInformation() }
            )
        )

        shortcuts.add(
            Shortcut(
                R.string.qr_codes,
                Photo.Resource(R.drawable.ic_intro_qr),
                { shortcutsPort.openQrCodes() }
            )
        )

        shortcuts.add(
            Shortcut(
                R.string.weather,
                Photo.Resource(R.drawable.ic_intro_weather),
                { shortcutsPort.openWeather() }
            )
        )
        shortcuts.add(
            Shortcut(
                R.string.panoramas_3d,
                Photo.Resource(R.drawable.ic_intro_pamoramas),
                { shortcutsPort.open3dPanoramas() }
            )
        )
        shortcuts.add(
            Shortcut(
                R.string.bieszczady_yesterday_today,
                Photo.Resource(R.drawable.ic_intro_yesterday_today),
                { shortcutsPort.openBieszczadyYesterdayToday() }
            )
        )

        // Each Shortcut becomes a ShortcutView that is appended to the shortcut_layout grid. The
        // layout params are changed only after addView, because the view has no
        // GridLayout.LayoutParams to cast until it has been added.
        shortcuts.map { ShortcutView(requireContext(), it) }
            .forEach { shortcutView ->
                requireView().findViewById<GridLayout>(R.id.shortcut_layout)
                    .addView(shortcutView)
                (shortcutView.layoutParams as GridLayout.LayoutParams).setGravity(Gravity.FILL)
                (shortcutView.layoutParams as GridLayout.LayoutParams).columnSpec = GridLayout.spec(
                    GridLayout.UNDEFINED,
                    1f
                )
            }
    }
}

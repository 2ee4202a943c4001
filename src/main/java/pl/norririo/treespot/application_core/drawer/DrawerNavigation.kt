/*
 * Wires the drawer's menu buttons to AppNavigation targets. initClicks looks up each DrawerButton
 * by id inside the given drawer view and registers a handler for it through onDrawerClick. That
 * handler closes the hosting activity and then calls the matching navigation method. initClicks
 * must run after the drawer layout is inflated, because every lookup expects its id to be present.
 */
package pl.norririo.treespot.application_core.drawer

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.application_core.R
import pl.norririo.treespot.application_core.app.AppNavigation

class DrawerNavigation(
    private val appNavigation: AppNavigation,
    val activity: FragmentActivity
) {

    fun initClicks(drawerView: ViewGroup) {
        with(drawerView) {
            onDrawerClick(findViewById<DrawerButton>(R.id.menu_map)) {
                appNavigation.openMap()
            }
            // The places entry routes to the categories screen, not to openPlaces.
            onDrawerClick(findViewById<DrawerButton>(R.id.menu_places)) {
                appNavigation.openCategories()
            }
            onDrawerClick(findViewById<DrawerButton>(R.id.menu_trips)) {
                appNavigation.openTrips()
            }
            onDrawerClick(findViewById<DrawerButton>(R.id.menu_3d_models)) {
                appNavigation.openModels3d()
            }
            onDrawerClick(findViewById<DrawerButton>(R.id.menu_information)) {
                appNavigation.openArticles()
            }
            onDrawerClick(findViewById<DrawerButton>(R.id.menu_qr_codes)) {
                appNavigation.openQr()
            }
            onDrawerClick(findViewById<DrawerButton>(R.id.menu_weather)) {
                appNavigation.openWeather()
            }
            onDrawerClick(findViewById<DrawerButton>(R.id.menu_bieszczady_yesterday_today)) {
                appNavigation.openOldMap()
            }
            onDrawerClick(findViewById<DrawerButton>(R.id.menu_settings)) {
                appNavigation.openSettings()
            }
        }
    }

    private fun onDrawerClick(view: View, function: () -> Unit) {
        view.onClick {
            // finish() is requested before navigating, so the activity showing the drawer is
            // closed whichever target is chosen; finish only schedules the close, so the
            // navigation call below still runs.
            activity.finish()
            function()
        }
    }
}

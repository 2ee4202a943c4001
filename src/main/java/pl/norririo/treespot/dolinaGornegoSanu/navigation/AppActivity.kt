/*
 * Hosts a navigation graph and sends each launch intent and scanned code into it. On first
 * creation, while the graph still sits on its blank start fragment, it tries a destination creator
 * read from the intent extras and falls back to a plain destination id from the same extras. Both
 * routes pop the blank fragment. Navigation inside the activity goes through InsideActivityAppNav,
 * which is bound to the lazily found NavController. The drawer uses OutsideActivityAppNav, built
 * on the activity as a Context. The root DrawerLayout supplies the insets and is also the menu
 * that openMenu and closeMenu drive.
 */
package pl.norririo.treespot.dolinaGornegoSanu.navigation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import pl.norririo.framework.core.base.DrawerMenuView
import pl.norririo.framework.core.destination.getDestinationCreator
import pl.norririo.framework.core.insets.Insets
import pl.norririo.framework.core.insets.InsetsProvider
import pl.norririo.framework.core.insets.ViewInsetsProvider
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.application_core.drawer.DrawerNavigation
import pl.norririo.treespot.dolinaGornegoSanu.R
import pl.norririo.treespot.dolinaGornegoSanu.navigation.appNav.InsideActivityAppNav
import pl.norririo.treespot.dolinaGornegoSanu.navigation.appNav.OutsideActivityAppNav
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.qr.QrCode
import pl.norririo.treespot.guideCommon.qr.TreespotQrListener
import pl.norririo.treespot.treespotCommon.baseItem.Www

class AppActivity : TreespotQrActivity(), AppNavigationProvider, InsetsProvider, DrawerMenuView {

    override val listener: TreespotQrListener = object : TreespotQrListener {

        // Any code the listener cannot map ends here and only shows a generic error toast.
        override fun unknownCode(code: QrCode) {
            toast(R.string.error_occurred)
        }

        override fun noCameraPermission() {
            toast(R.string.msg_require_camera)
        }

        override fun openArticleDetail(itemId: ItemId) {
            appNavigation.openArticleDetail(itemId)
        }

        override fun openTripDetail(itemId: ItemId) {
            // Trips flagged as audio guides open the audio guide instead of the trip detail
            // screen.
            if (ApplicationPreferences.isTripAudioGuide(itemId)) {
                // A trip whose raw id equals audioGuideTripId1 picks category 1, and every other
                // audio guide trip gets category 2.
                val audioGuideId = if (itemId.rawValue == ApplicationPreferences.audioGuideTripId1) ApplicationPreferences.audioGuideCategory1 else ApplicationPreferences.audioGuideCategory2
                appNavigation.openAudioGuide(audioGuideId)
            } else {
                appNavigation.openTripDetail(itemId)
            }
        }

        // Events open through the place detail route, the same as places.
        override fun openEventDetail(itemId: ItemId) {
            appNavigation.openPlaceDetail(itemId)
        }

        override fun openPlaceDetail(itemId: ItemId) {
            appNavigation.openPlaceDetail(itemId)
        }

        override fun openWebsite(www: Www) {
            www.openInBrowser(this@AppActivity)
        }
    }

    /**
     * This is lazy because the nav host fragment exists only after setContentView. The !! throws
     * if the layout has no nav_host_fragment.
     */
    private val navigationController: NavController by lazy {
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.findNavController()
    }

    /**
     * The same provider object is exposed as insetsLiveData, so it is itself a LiveData of Insets.
     */
    private val viewInsetsProvider by lazy {
        ViewInsetsProvider(findViewById<DrawerLayout>(R.id.app_root))
    }

    override val insetsLiveData: LiveData<Insets> by lazy {
        viewInsetsProvider
    }

    /**
     * The lambda is the action this navigation runs to open the QR scanner. Reading this before
     * setContentView fails, because it builds the NavController.
     */
    override val appNavigation: AppNavigation by lazy {
        InsideActivityAppNav(navigationController, this) {
            openQrCodes()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app)

        // Navigation is skipped once the controller is past the blank start, for example after it
        // has restored a back stack.
        if (isOnStartPosition()) {
            navigate()
        }

        // Drawer clicks go through the outside-activity navigation. initClicks wires the views
        // inside layout_drawer.
        DrawerNavigation(
            OutsideActivityAppNav(this) { openQrCodes() },
            this
        )
            .initClicks(findViewById<View>(R.id.layout_drawer) as ViewGroup)
    }

    private fun navigate() {
        // The fallback runs only when there is no creator or the creator returned no destinations.
        if (!navigateWithCreator()) navigateToDestination()
    }

    private fun navigateWithCreator(): Boolean {
        val bundle = intent.extras
        if (bundle != null) {
            val creator = getDestinationCreator(bundle)
            if (creator != null) {
                val destinations = creator.navigate()
                // The first destination pops emptyAppFragment inclusively, and the later ones
                // stack on top. A list of [A, B] leaves the back stack as A then B, so Back
                // returns to A.
                destinations.forEachIndexed { index, intentDestination ->
                    if (index == 0) {
                        navigationController.navigate(
                            intentDestination.id,
                            intentDestination.bundle,
                            NavOptions.Builder().setPopUpTo(R.id.emptyAppFragment, true).build()
                        )
                    } else navigationController.navigate(
                        intentDestination.id,
                        intentDestination.bundle
                    )
                }
                // An empty list returns false, so navigate falls back to the plain destination id.
                return destinations.isNotEmpty()
            }
        }
        return false
    }

    private fun navigateToDestination() {
        getDestination().let { destinationId ->
            if (checkIfShouldNavigateToDestination(destinationId)) {
                navigationController.navigate(
                    destinationId, intent.extras,
                    NavOptions.Builder().setPopUpTo(R.id.emptyAppFragment, true).build()
                )
            }
        }
    }

    /**
     * This throws only when the intent has no extras at all. Extras without the key give -1, and
     * then nothing is navigated.
     */
    private fun getDestination() = intent?.extras?.getNavigationDestination()
        ?: throw IllegalArgumentException("This activity have to be started with navigation destination")

    private fun checkIfShouldNavigateToDestination(destination: Int?): Boolean {
        // -1 is the default that getNavigationDestination returns when the key is absent.
        return destination != null && destination != -1
    }

    fun isOnStartPosition(): Boolean {
        return navigationController.currentDestination?.id == R.id.emptyAppFragment
    }

    override fun openMenu() {
        findViewById<DrawerLayout>(R.id.app_root).openDrawer(GravityCompat.START, true)
    }

    override fun closeMenu() {
        findViewById<DrawerLayout>(R.id.app_root).closeDrawer(GravityCompat.START, true)
    }
}

/*
 * Shows the home screen inside the intro container and turns scanned QR codes into navigation
 * calls through the listener below. Window insets are read from the root view of the content
 * layout and published as LiveData. Each non-null language change replaces the home fragment, and
 * a review dialog may be shown once the screen is created.
 */
package pl.norririo.treespot.dolinaGornegoSanu.navigation.intro

import android.os.Bundle
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import org.koin.android.ext.android.inject
import pl.norririo.framework.core.insets.Insets
import pl.norririo.framework.core.insets.InsetsProvider
import pl.norririo.framework.core.insets.ViewInsetsProvider
import pl.norririo.framework.core_database.language.LanguageManager
import pl.norririo.library.appReviewLibrary.review.ReviewFactory
import pl.norririo.library.appReviewUiLibrary.dialog.ReviewDialog
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.dolinaGornegoSanu.R
import pl.norririo.treespot.dolinaGornegoSanu.home.HomeFragment
import pl.norririo.treespot.dolinaGornegoSanu.navigation.TreespotQrActivity
import pl.norririo.treespot.dolinaGornegoSanu.navigation.appNav.OutsideActivityAppNav
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.qr.QrCode
import pl.norririo.treespot.guideCommon.qr.TreespotQrListener
import pl.norririo.treespot.treespotCommon.baseItem.Www

class SingleStackIntroActivity : TreespotQrActivity(), InsetsProvider, AppNavigationProvider {

    /**
     * Built on first use; the lambda hands OutsideActivityAppNav a way to reach the QR code screen
     * of this activity.
     */
    override val appNavigation: AppNavigation by lazy {
        OutsideActivityAppNav(this) {
            openQrCodes()
        }
    }

    /**
     * Lazy because the content view's first child exists only after setContentView in onCreate.
     * Touching it earlier makes getChildAt return null, and the !! then throws.
     */
    private val viewInsetsProvider: ViewInsetsProvider by lazy {
        ViewInsetsProvider(findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)!!)
    }
    /**
     * The same provider object also serves as the insets LiveData, so both names share one
     * instance and one set of observers.
     */
    override val insetsLiveData: LiveData<Insets> by lazy { viewInsetsProvider }
    private val reviewFactory: ReviewFactory by inject()

    override val listener: TreespotQrListener = object : TreespotQrListener {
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
            // Trips with an audio guide open the matching guide instead of the trip detail
            if (ApplicationPreferences.isTripAudioGuide(itemId)) {
                // Only two audio guide trips are told apart. A raw value equal to
                // audioGuideTripId1 picks audioGuideCategory1, and any other audio guide trip
                // falls to audioGuideCategory2.
                val id = if (itemId.rawValue == ApplicationPreferences.audioGuideTripId1) ApplicationPreferences.audioGuideCategory1 else ApplicationPreferences.audioGuideCategory2
                appNavigation.openAudioGuide(id)
            } else {
                appNavigation.openTripDetail(itemId)
            }
        }

        override fun openEventDetail(itemId: ItemId) {
            appNavigation.openPlaceDetail(itemId)
        }

        override fun openPlaceDetail(itemId: ItemId) {
            appNavigation.openPlaceDetail(itemId)
        }

        override fun openWebsite(www: Www) {
            www.openInBrowser(this@SingleStackIntroActivity)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        // After recreation the fragment manager restores the tagged fragment itself, so this check
        // stops a second HomeFragment from being stacked on top.
        if (supportFragmentManager.findFragmentByTag("home_fragment") == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.intro_fragment_container, HomeFragment(), "home_fragment")
                .commit()
        }

        // LiveData sends its current value to a new observer when it starts, so a language already
        // set replaces the fragment once after creation. After that it replaces it again on each
        // change, and null values are skipped.
        LanguageManager.data.observeSkipNull(this) { recreateFragment() }

        with(reviewFactory.create()) {
            if (shouldAskForReview) {
                // The dialog is added without a tag, so it cannot be found later by
                // findFragmentByTag.
                ReviewDialog().show(supportFragmentManager, null)
            }
        }
    }

    private fun recreateFragment() {
        supportFragmentManager.beginTransaction()
            .replace(R.id.intro_fragment_container, HomeFragment())
            .commit()
    }
}

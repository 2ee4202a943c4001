/*
 * Turns app-wide navigation requests into moves within the current activity. Most requests build a
 * fresh Bundle, let a small lambda fill in the arguments, and navigate the shared NavController to
 * a destination from R.id. Map requests skip the NavController and start through
 * CumulativeMapEntryPoint with a map policy. The QR request only calls the injected callback, and
 * home pops the back stack instead of navigating forward.
 */
package pl.norririo.treespot.dolinaGornegoSanu.navigation.appNav

import android.content.Context
import android.os.Bundle

import androidx.navigation.NavController

import pl.norririo.framework.core.destination.DestinationCreator
import pl.norririo.framework.core.extensions.version
import pl.norririo.framework.core.id.Id
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core_treespot_framework.extensions.putId
import pl.norririo.framework.guide.extensions.putSlug
import pl.norririo.library.view_utils_library.dip
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.extensions.putCategoryType
import pl.norririo.treespot.dolinaGornegoSanu.R
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.trailNetworkMap.cumulative.CumulativeMapEntryPoint

/**
 * Keeps only the NavController, Context and QR callback given by its creator, and holds no other
 * state between calls.
 */
class InsideActivityAppNav(
    private val navController: NavController,
    private val context: Context,
    private val qrClick: () -> Unit
) :
    AppNavigation {

    /**
     * Each call gets a new Bundle, so arguments never carry over from one navigation into the
     * next. The lambda fills the bundle before navigate runs, and the default empty lambda sends
     * the destination an empty bundle.
     */
    private fun startWithDestination(dest: Int, modifyBundle: (Bundle) -> Unit = {}) {
        val bundle = Bundle()
        modifyBundle(bundle)
        navController.navigate(dest, bundle)
    }

    /**
     * The Id-based detail openers store their id as an ItemId through toItemId before navigating.
     */
    override fun openPlaceDetail(placeId: Id) {
        startWithDestination(R.id.feature_place_detail) {
            it.putItemId(placeId.toItemId())
        }
    }

    override fun openEventDetail(eventId: Id) {
        startWithDestination(R.id.feature_event_detail) {
            it.putItemId(eventId.toItemId())
        }
    }

    override fun openTripDetail(tripId: Id) {
        startWithDestination(R.id.feature_trip_detail) {
            it.putItemId(tripId.toItemId())
        }
    }

    override fun openArticleDetail(itemId: Id) {
        startWithDestination(R.id.feature_article_detail) {
            it.putItemId(itemId.toItemId())
        }
    }

    /**
     * A null bundle leaves the argument bundle empty; otherwise all of its entries are copied into
     * the fresh one.
     */
    override fun openPlaces(bundle: Bundle?) {
        startWithDestination(R.id.feature_places) {
            bundle?.let(it::putAll)
        }
    }

    override fun openTrips() {
        startWithDestination(R.id.feature_trips)
    }

    override fun openArticles() {
        startWithDestination(R.id.feature_articles)
    }

    // Pops everything above (and including) the empty start fragment
    override fun openHome() {
        navController.popBackStack(R.id.emptyAppFragment, true)
    }

    override fun openSettings() {
        startWithDestination(R.id.feature_settings)
    }

    override fun openQr() {
        qrClick()
    }

    override fun openAboutApp() {
        startWithDestination(R.id.aboutAppFragment) {
            // The about screen gets a fixed slug together with the app version from
            // Core.APP_VERSION.
            it.putSlug("app-info")
            it.version = Core.APP_VERSION
        }
    }

    override fun openCategories() {
        startWithDestination(R.id.feature_categories) {
            it.putCategoryType(CategoryType.PLACE)
        }
    }

    override fun navigateWithCreator(destinationCreator: DestinationCreator) {
        // Each destination the creator returns is navigated to in list order. With two
        // destinations, the second is pushed after the first, so it ends up on top of the back
        // stack.
        destinationCreator.navigate().forEach { destination ->
            startWithDestination(destination.id) { newBundle ->
                destination.bundle?.let(newBundle::putAll)
            }
        }
    }

    override fun openPolicyPrivacy() {
        startWithDestination(R.id.policyPrivacyFragment)
    }

    override fun openMap() {
        // Map screens are started outside the NavController. This no-argument variant builds a
        // default policy from the value of context.dip(20).
        val defaultPolicy = CumulativeMapPolicy.createDefault(context.dip(20))
        CumulativeMapEntryPoint(context).startWithPolicy(defaultPolicy)
    }

    override fun openMap(policy: CumulativeMapPolicy) {
        CumulativeMapEntryPoint(context).startWithPolicy(policy)
    }

    override fun openOldMap() {
        val defaultPolicy = CumulativeMapPolicy.createDefault(context.dip(20))
        // Uses the same default policy as openMap, plus an extra bundle that sets the
        // SHOULD_LOAD_OLD_MAP flag to true.
        CumulativeMapEntryPoint(context).startWithPolicy(
            defaultPolicy,
            Bundle().also {
                it.putBoolean("SHOULD_LOAD_OLD_MAP", true)
            }
        )
    }

    override fun openWeather() {
        startWithDestination(R.id.feature_weather)
    }

    override fun openModels3d() {
        startWithDestination(R.id.feature_models_3d)
    }

    override fun openModel3dDetail(itemId: ItemId) {
        startWithDestination(R.id.feature_model3d) {
            it.putItemId(itemId.toItemId())
        }
    }

    override fun openPanoramas() {
        startWithDestination(R.id.feature_panorama)
    }

    override fun openPanoramaDetail(itemId: ItemId) {
        startWithDestination(R.id.feature_panorama_detail) {
            // This parameter is already an ItemId, so it is stored as given with no conversion.
            it.putItemId(itemId)
        }
    }

    override fun openAudioGuide(audioGuideId: Int) {
        startWithDestination(R.id.feature_audio_guide) {
            // The audio guide id is a plain Int, so it is stored with putId rather than putItemId.
            it.putId(audioGuideId)
        }
    }

    /**
     * Shared conversion for the detail openers that receive a framework Id.
     */
    private fun Id.toItemId() = ItemId.fromId(this)
}

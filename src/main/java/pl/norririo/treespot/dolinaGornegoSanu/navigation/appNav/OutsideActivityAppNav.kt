/*
 * Opens app screens from code that runs outside AppActivity, by starting that activity with a
 * navigation destination id and optional arguments packed into its intent extras. Nearly every
 * screen method goes through startWithDestination, which builds the bundle and launches the
 * activity through the context passed to the constructor. Map screens are started through
 * CumulativeMapEntryPoint instead, the QR action is handed to the qrClick callback, and opening
 * home throws.
 */
package pl.norririo.treespot.dolinaGornegoSanu.navigation.appNav

import android.content.Context
import android.content.Intent
import android.os.Bundle
import pl.norririo.framework.core.destination.DestinationCreator
import pl.norririo.framework.core.extensions.startWithDefaultAnimation
import pl.norririo.framework.core.extensions.version
import pl.norririo.framework.core.id.Id
import pl.norririo.framework.core.init.Core
import pl.norririo.framework.core_treespot_framework.extensions.putId
import pl.norririo.framework.guide.extensions.putSlug
import pl.norririo.library.view_utils_library.dip
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.dolinaGornegoSanu.R
import pl.norririo.treespot.dolinaGornegoSanu.navigation.AppActivity
import pl.norririo.treespot.dolinaGornegoSanu.navigation.putNavigationDestination
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.coretreespotbridge.extensions.putCategoryType
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.item.putItemId
import pl.norririo.treespot.trailNetworkMap.cumulative.CumulativeMapEntryPoint

class OutsideActivityAppNav(
    private val context: Context,
    private val qrClick: () -> Unit,
) : AppNavigation {

    /**
     * The caller's lambda fills the bundle first and the destination is written afterwards, so any
     * value already under the destination key is replaced by dest. Each call builds a fresh bundle
     * and launches a new AppActivity.
     */
    private fun startWithDestination(dest: Int, modifyBundle: (Bundle) -> Unit = {}) {
        val bundle = Bundle()
        modifyBundle(bundle)
        bundle.putNavigationDestination(dest)
        Intent(context, AppActivity::class.java)
            .apply { putExtras(bundle) }
            .also { context.startWithDefaultAnimation(it) }
    }

    override fun openAboutApp() {
        // The about screen gets a fixed slug and the app version from Core as arguments.
        startWithDestination(R.id.aboutAppFragment) {
            it.putSlug("app-info")
            it.version = Core.APP_VERSION
        }
    }

    override fun openPolicyPrivacy() {
        startWithDestination(R.id.policyPrivacyFragment)
    }

    override fun openPlaceDetail(placeId: Id) {
        startWithDestination(R.id.feature_place_detail) { it.putItemId(placeId.toItemId()) }
    }

    override fun openEventDetail(eventId: Id) {
        startWithDestination(R.id.feature_event_detail) { it.putItemId(eventId.toItemId()) }
    }

    override fun openTripDetail(tripId: Id) {
        startWithDestination(R.id.feature_trip_detail) { it.putItemId(tripId.toItemId()) }
    }

    override fun openArticleDetail(itemId: Id) {
        startWithDestination(R.id.feature_article_detail) { it.putItemId(itemId.toItemId()) }
    }

    override fun openPlaces(bundle: Bundle?) {
        // Every key of the caller's bundle is copied into the new one; a null bundle leaves only
        // the destination.
        startWithDestination(R.id.feature_places) { newBundle -> bundle?.let { newBundle.putAll(it) } }
    }

    override fun openCategories() {
        // The categories screen always opens with the PLACE category type.
        startWithDestination(R.id.feature_categories) { it.putCategoryType(CategoryType.PLACE) }
    }

    override fun openTrips() {
        startWithDestination(R.id.feature_trips)
    }

    override fun openArticles() {
        startWithDestination(R.id.feature_articles)
    }

    override fun openHome() {
        // Always throws IllegalStateException through error(), so callers must not use this method
        // in this navigator.
        error("In single stack you should never open home screen. Maybe you are looking for popBackStack")
    }

    override fun openSettings() {
        startWithDestination(R.id.feature_settings)
    }

    override fun openQr() {
        // The QR action is left to whoever built this navigator.
        qrClick()
    }

    override fun openMap() {
        // dip converts 20 density-independent pixels to the padding passed to the default map
        // policy.
        val padding = context.dip(20)
        val policy = CumulativeMapPolicy.createDefault(padding = padding)
        CumulativeMapEntryPoint(context).startWithPolicy(policy)
    }

    override fun openMap(policy: CumulativeMapPolicy) {
        CumulativeMapEntryPoint(context).startWithPolicy(cumulativeMapPolicy = policy)
    }

    override fun openOldMap() {
        val padding = context.dip(20)
        val policy = CumulativeMapPolicy.createDefault(padding = padding)
        // Same default policy as openMap, plus a boolean flag in the extra bundle for the map
        // entry point.
        CumulativeMapEntryPoint(context).startWithPolicy(cumulativeMapPolicy = policy, bundle = Bundle().apply { putBoolean("SHOULD_LOAD_OLD_MAP", true) })
    }

    override fun openWeather() {
        startWithDestination(R.id.feature_weather)
    }

    override fun openModels3d() {
        startWithDestination(R.id.feature_models_3d)
    }

    override fun openModel3dDetail(itemId: ItemId) {
        // Converts the given ItemId with toItemId before storing it, while openPanoramaDetail
        // stores its ItemId as is.
        startWithDestination(R.id.feature_model3d) { it.putItemId(itemId.toItemId()) }
    }

    override fun openPanoramas() {
        startWithDestination(R.id.feature_panorama)
    }

    override fun openPanoramaDetail(itemId: ItemId) {
        startWithDestination(R.id.feature_panorama_detail) { it.putItemId(itemId) }
    }

    override fun openAudioGuide(audioGuideId: Int) {
        // The audio guide id is a plain Int stored with putId, not an ItemId.
        startWithDestination(R.id.feature_audio_guide) { it.putId(audioGuideId) }
    }

    private fun Id.toItemId(): ItemId {
        return ItemId.fromId(this)
    }

    override fun navigateWithCreator(destinationCreator: DestinationCreator) {
        // Starts one activity per destination from the creator, in the order given, so several
        // destinations mean several launches in a row.
        destinationCreator.navigate().forEach { destination ->
            startWithDestination(destination.id) { newBundle -> destination.bundle?.let { newBundle.putAll(it) } }
        }
    }
}

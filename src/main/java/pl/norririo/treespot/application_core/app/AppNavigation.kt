/*
 * Declares the app's navigation contract: one method per screen, identified by Id, ItemId, Int or
 * Bundle, plus a generic DestinationCreator route.
 */
package pl.norririo.treespot.application_core.app

import android.os.Bundle
import pl.norririo.framework.core.destination.DestinationCreator
import pl.norririo.framework.core.id.Id
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.item.ItemId

interface AppNavigation {

    fun openHome()
    fun openTrips()
    fun openMap()
    fun openMap(policy: CumulativeMapPolicy)
    fun openOldMap()
    fun openTripDetail(tripId: Id)
    fun openAudioGuide(audioGuideId: Int)
    /**
     * The null default applies to every caller through this interface, and Kotlin forbids
     * implementations from redeclaring it, so changing it changes all call sites.
     */
    fun openPlaces(bundle: Bundle? = null)
    fun openPlaceDetail(placeId: Id)
    fun openPanoramaDetail(itemId: ItemId)
    fun openModel3dDetail(itemId: ItemId)
    fun openSettings()
    fun openAboutApp()
    fun navigateWithCreator(destinationCreator: DestinationCreator)
    fun openPanoramas()
    fun openModels3d()
    fun openArticles()
    fun openCategories()
    fun openArticleDetail(itemId: Id)
    fun openQr()
    fun openEventDetail(eventId: Id)
    fun openPolicyPrivacy()
    fun openWeather()
}

/*
 * Starts CumulativeMapFeatureActivity with one kind of launch input per method: a map policy, a
 * navigation destination, a route provider or an end navigation point. Each method builds an
 * extras Bundle and calls startActivity on the held context, so each call opens a new screen.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative

import android.content.Context
import android.content.Intent
import android.os.Bundle
import pl.norririo.framework.core.destination.putNavigationDestination
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.coretreespotbridge.extensions.putLatLngAlt
import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy
import pl.norririo.treespot.guideCommon.cumulativeMap.putCumulativeMapPolicy
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRouteProvider

class CumulativeMapEntryPoint(val context: Context) {

    /**
     * The caller may pass a bundle that already holds other extras, and the policy is added to it;
     * a fresh empty Bundle is used when none is given.
     */
    fun startWithPolicy(
        cumulativeMapPolicy: CumulativeMapPolicy,
        bundle: Bundle = Bundle()
    ) {
        putCumulativeMapPolicy(
            bundle,
            cumulativeMapPolicy
        )
        context.startActivity(Intent(context, CumulativeMapFeatureActivity::class.java).putExtras(bundle))
    }

    fun startWithDestination(destination: Int) {
        context.startActivity(Intent(context, CumulativeMapFeatureActivity::class.java).putExtras(putNavigationDestination(Bundle(),destination)))
    }
    fun startWithMapRouteProvider(mapRouteProvider: MapRouteProvider) {
        val bundle = Bundle()
        // The key is a plain string literal, so the code that reads the provider back must use the
        // same string.
        bundle.putParcelable("map_route_provider", mapRouteProvider)
        context.startActivity(Intent(context, CumulativeMapFeatureActivity::class.java).putExtras(bundle))
    }
    fun startWithEndNavigationPoint(latLngAlt: LatLngAlt) {
        val bundle = Bundle()
        bundle.putLatLngAlt(latLngAlt)
        context.startActivity(Intent(context, CumulativeMapFeatureActivity::class.java).putExtras(bundle))
    }

}

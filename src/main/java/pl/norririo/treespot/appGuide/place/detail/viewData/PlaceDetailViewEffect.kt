/*
 * One-off actions for the place detail view: opening the map with a policy.
 */
package pl.norririo.treespot.appGuide.place.detail.viewData

import pl.norririo.treespot.guideCommon.cumulativeMap.CumulativeMapPolicy

sealed class PlaceDetailViewEffect {
    class OpenCumulativeMap(val policy: CumulativeMapPolicy) : PlaceDetailViewEffect()
}

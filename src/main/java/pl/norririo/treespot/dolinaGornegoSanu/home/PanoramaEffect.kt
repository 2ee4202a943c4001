/*
 * Outcomes of opening a panorama: open the item with the given id, or report failure.
 */
package pl.norririo.treespot.dolinaGornegoSanu.home

import pl.norririo.treespot.guideCommon.item.ItemId

sealed class PanoramaEffect {
    class OpenDetail(val itemId: ItemId): PanoramaEffect()
    object CannotOpenPanorama: PanoramaEffect()
}

/*
 * Receives the result of each scan from TreespotQrCallWrapper, which calls exactly one of these
 * methods per loaded code.
 */
package pl.norririo.treespot.guideCommon.qr

import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.treespotCommon.baseItem.Www

interface TreespotQrListener {

    fun noCameraPermission()

    fun unknownCode(code: QrCode)

    fun openWebsite(www: Www)

    fun openPlaceDetail(itemId: ItemId)

    fun openTripDetail(itemId: ItemId)

    fun openEventDetail(itemId: ItemId)

    fun openArticleDetail(itemId: ItemId)
}

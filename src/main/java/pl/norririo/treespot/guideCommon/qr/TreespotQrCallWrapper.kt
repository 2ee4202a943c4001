/*
 * Adapts the generic QR listener to the app's own listener by parsing each scanned string with
 * QrCode.from and routing it by case. For an id, a suspending type lookup in GuideTypeRepository
 * picks which detail screen to open. URLs go to openWebsite, and unparsed codes go to unknownCode.
 */
package pl.norririo.treespot.guideCommon.qr

import pl.norririo.framework.core.qr.QrListener
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.type.GuideTypeRepository

class TreespotQrCallWrapper(
    private val guideTypeRepository: GuideTypeRepository,
    private val treespotQrListener: TreespotQrListener,
) : QrListener {

    override suspend fun onQrLoaded(qr: String) {
        onNewQrCode(
            QrCode.from(qr)
        )
    }

    override suspend fun noCameraPermission() {
        treespotQrListener.noCameraPermission()
    }

    private suspend fun onNewQrCode(code: QrCode) {
        when (code) {
            is QrCode.Id -> {
                handleItemQrCode(code)
            }
            is QrCode.Url -> {
                handleUrlQrCode(code)
            }
            is QrCode.Unknown -> {
                handleUnknownQrCode(code)
            }
        }
    }

    private fun handleUnknownQrCode(code: QrCode) {
        treespotQrListener.unknownCode(code)
    }

    private fun handleUrlQrCode(code: QrCode.Url) {
        treespotQrListener.openWebsite(code.url)
    }

    private suspend fun handleItemQrCode(code: QrCode.Id) {
        val id = code.itemId
        // An id whose category is none of the four handled types is reported as unknown, passing
        // the Id case itself rather than an Unknown.
        when (guideTypeRepository.getType(id)) {
            CategoryType.PLACE -> treespotQrListener.openPlaceDetail(id)
            CategoryType.TRIP -> treespotQrListener.openTripDetail(id)
            CategoryType.EVENT -> treespotQrListener.openEventDetail(id)
            CategoryType.ARTICLE -> treespotQrListener.openArticleDetail(id)
            else -> treespotQrListener.unknownCode(code)
        }
    }
}

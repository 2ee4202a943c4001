/*
 * Supplies QrActivity's listener by wrapping the subclass's TreespotQrListener in a
 * TreespotQrCallWrapper with a GuideTypeRepository fetched from Koin.
 */
package pl.norririo.treespot.dolinaGornegoSanu.navigation

import org.koin.android.ext.android.getKoin
import pl.norririo.framework.core.qr.QrListener
import pl.norririo.treespot.guideCommon.qr.TreespotQrCallWrapper
import pl.norririo.treespot.guideCommon.qr.TreespotQrListener
import pl.norririo.treespot.guideCommon.type.GuideTypeRepository

abstract class TreespotQrActivity : QrActivity() {

    abstract val listener: TreespotQrListener

    /**
     * Lazy, so the subclass listener and Koin lookup resolve on first access, not during
     * construction.
     */
    final override val qrListener: QrListener by lazy {
        val repository = getKoin().get<GuideTypeRepository>()

        TreespotQrCallWrapper(repository, listener)
    }
}

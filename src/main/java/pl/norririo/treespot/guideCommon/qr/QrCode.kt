/*
 * Turns a scanned QR string into one of three cases (an item id, a web URL or an unknown code),
 * always keeping the scanned text in rawCode. from picks the path by whether a '#' is present, so
 * such codes are only tried as ids and never matched as URLs.
 */
package pl.norririo.treespot.guideCommon.qr

import android.util.Patterns
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.treespotCommon.baseItem.Www

sealed class QrCode(val rawCode: String) {
    class Id(
        val itemId: ItemId,
        rawCode: String,
    ) : QrCode(rawCode) {

        override fun toString(): String {
            return "Id ${itemId.rawValue}"
        }
    }

    class Url(val url: Www) : QrCode(url.rawValue)

    class Unknown(rawCode: String) : QrCode(rawCode)

    companion object {
        fun from(code: String): QrCode {
            return if (code.contains("#")) {
                tryToCreateTreespotId(code)
            } else {
                tryToCreateUrl(code)
            }
        }

        private fun tryToCreateUrl(code: String): QrCode {
            return if (Patterns.WEB_URL.matcher(code).matches()) {
                Url(Www(code))
            } else {
                Unknown(code)
            }
        }

        private fun tryToCreateTreespotId(code: String): QrCode {
            val potentialNumber = code.split("#").last()
            // Keeps only the digits and dots after the last '#': "x#12a" gives 12, while "x#1.5"
            // or a trailing '#' gives null, which yields Unknown.
            val parsedNumber = potentialNumber.replace("[^\\d.]".toRegex(), "").toIntOrNull()
            return parsedNumber?.let {
                Id(
                    ItemId(parsedNumber),
                    code
                )
            } ?: Unknown(code)
        }
    }
}

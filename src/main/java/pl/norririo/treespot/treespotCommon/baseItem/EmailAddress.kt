package pl.norririo.treespot.treespotCommon.baseItem

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * An e-mail address; empty when the item has none.
 */
class EmailAddress(val rawValue: String) {

    /**
     * Opens the mail app with a new message to this address.
     */
    fun writeTo(context: Context) {
        context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$rawValue")))
    }
}

package pl.norririo.treespot.treespotCommon.baseItem

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * A website address; empty when the item has none.
 */
class Www(val rawValue: String) {

    /**
     * Opens the address in the browser; an address without a scheme is taken as http.
     */
    fun openInBrowser(context: Context) {
        val url = if (rawValue.contains("://")) rawValue else "http://$rawValue"
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}

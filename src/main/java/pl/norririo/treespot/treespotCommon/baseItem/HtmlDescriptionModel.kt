/*
 * Holds an item's HTML description and puts it into a TextView, parsed in compact mode.
 */
package pl.norririo.treespot.treespotCommon.baseItem

import android.widget.TextView
import androidx.core.text.HtmlCompat

/**
 * An item's description, written in HTML.
 */
class HtmlDescription(val html: String) {
    fun loadToTextView(textView: TextView) {
        textView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}

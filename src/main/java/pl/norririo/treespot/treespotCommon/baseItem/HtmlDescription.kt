/*
 * Adds a TextView shortcut that lets an HtmlDescription render itself into that view.
 */
package pl.norririo.treespot.treespotCommon.baseItem

import android.widget.TextView

fun TextView.setDescription(htmlDescription: HtmlDescription) {
    htmlDescription.loadToTextView(this)
}

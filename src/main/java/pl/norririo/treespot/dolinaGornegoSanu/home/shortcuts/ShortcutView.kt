/*
 * Renders a single Shortcut as a clickable tile by inflating view_shortcut into itself, then
 * filling in the label text and the icon from the shortcut.
 */
package pl.norririo.treespot.dolinaGornegoSanu.home.shortcuts

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.dolinaGornegoSanu.R

class ShortcutView(
    context: Context,
    val shortcut: Shortcut
) :
    ConstraintLayout(context, null) {
    init {
        layoutInflater.inflate(
            R.layout.view_shortcut, this, true
        )
        findViewById<TextView>(R.id.shortcut_name).setText(shortcut.nameRes)
        shortcut.icon.load(this).loadInto(findViewById<ImageView>(R.id.shortcut_icon))
        // A tap runs the shortcut's own action, so the tile holds no navigation logic of its own.
        onClick { shortcut.onClick() }
    }
}

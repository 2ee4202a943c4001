/*
 * A dialog with two choices; each button reports its DialogShareType through onButtonClick and
 * then dismisses. The buttons are bound in onCreate, after setContentView, because findViewById
 * needs the layout.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.longClickCloud

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.trailNetworkMap.R

class ShareDialog(context: Context) : Dialog(context) {

    /**
     * Read only when a button is pressed, so it can be set after construction; if null, a press
     * just dismisses.
     */
    var onButtonClick: ((DialogShareType) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)

        findViewById<TextView>(R.id.share_location).onClick {
            onButtonClick?.invoke(DialogShareType.SHARE_LOCATION)
            dismiss()
        }
        findViewById<TextView>(R.id.open_google_maps)
            .onClick {
                onButtonClick?.invoke(DialogShareType.OPEN_GOOGLE_MAPS)
                dismiss()
            }
    }
}

/*
 * Shows a title-less dialog inflated from dialog_new_audio with two buttons. Tapping yes closes
 * the dialog and then runs playNewAudio if one is set, while tapping no only closes it. The caller
 * sets playNewAudio before the user taps.
 */
package pl.norririo.framework.treespot_audioguide_framework.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.treespotaudioguide.R

class NewAudioDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_new_audio, container, false)
    }

    // The window's features are set before the dialog gets its content
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().apply {
            findViewById<TextView>(R.id.yes).onClick {
                dismiss()
                // This runs after dismiss, so the callback acts with the dialog already closing; a
                // null callback means yes behaves like no.
                playNewAudio?.invoke()
            }
            findViewById<TextView>(R.id.no).onClick {
                dismiss()
            }
        }
    }

    /**
     * This is a plain field and is not saved, so a dialog recreated by the system starts with it
     * null.
     */
    var playNewAudio: (() -> Unit)? = null
}

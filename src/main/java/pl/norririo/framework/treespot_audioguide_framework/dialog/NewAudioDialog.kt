package pl.norririo.framework.treespot_audioguide_framework.dialog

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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        requireView().apply {
            findViewById<TextView>(R.id.yes).onClick {
                // Dismiss runs first, so the dialog closes even when no callback is set.
                dismiss()
                playNewAudio?.invoke()
            }
            findViewById<TextView>(R.id.no).onClick {
                dismiss()
            }
        }
    }

    /**
     * Set by the caller after creation and not saved in state; a recreated dialog has null here,
     * so Yes then only dismisses.
     */
    var playNewAudio: (() -> Unit)? = null
}

/*
 * Confirmation dialog for resetting the audio guide: Yes dismisses it and then runs the host's
 * resetAudioguide callback, while No only dismisses it.
 */
package pl.norririo.treespot.application_audioguide

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import pl.norririo.library.view_utils_library.onClick

class ResetDialog : DialogFragment() {

    /**
     * Stays null when no host assigns it, and then Yes only closes the dialog.
     */
    var resetAudioguide: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToRoot is false because the dialog places the view in its own window.
        return inflater.inflate(R.layout.dialog_reset_audioguide, container, false)
    }

    // The window's features are set before the dialog gets its content
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply { requestWindowFeature(Window.FEATURE_NO_TITLE) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.yes).onClick {
            dismiss()
            resetAudioguide?.invoke()
        }
        requireView().findViewById<TextView>(R.id.no).onClick {
            dismiss()
        }
    }
}

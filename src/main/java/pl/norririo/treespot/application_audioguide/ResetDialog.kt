package pl.norririo.treespot.application_audioguide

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
     * Set by the parent fragment on attach; while null, "yes" only dismisses.
     */
    var resetAudioguide: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_reset_audioguide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        requireView().findViewById<TextView>(R.id.yes).onClick {
            // Dismissal is requested before the reset callback runs.
            dismiss()
            resetAudioguide?.invoke()
        }
        requireView().findViewById<TextView>(R.id.no).onClick {
            dismiss()
        }
    }
}

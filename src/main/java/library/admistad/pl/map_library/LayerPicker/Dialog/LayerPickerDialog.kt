package library.admistad.pl.map_library.LayerPicker.Dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import library.admistad.pl.map_library.LayerPicker.LayerPicker

/**
 * Shows the layer list: the dialog of the parent fragment when it is a DialogProvider, otherwise
 * the one built from the picker that opened it.
 */
class LayerPickerDialog : DialogFragment() {

    internal var picker: LayerPicker? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        (parentFragment as? DialogProvider)?.let { return it.getDialog() }
        picker?.let { return it.dialogBuilder.build() }
        // Recreated without the picker that opened it: there is nothing to pick from.
        return super.onCreateDialog(savedInstanceState).also { dismissAllowingStateLoss() }
    }

    companion object {
        const val TAG = "map_library_layer_picker"
    }
}

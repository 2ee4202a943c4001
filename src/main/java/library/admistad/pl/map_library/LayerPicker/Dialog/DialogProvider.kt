package library.admistad.pl.map_library.LayerPicker.Dialog

import com.afollestad.materialdialogs.MaterialDialog

/**
 * A fragment that makes the layer picker's dialog itself; the picker's dialog fragment asks its
 * parent fragment for it.
 */
interface DialogProvider {
    fun getDialog(): MaterialDialog
}

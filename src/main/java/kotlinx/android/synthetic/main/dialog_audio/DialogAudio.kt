/*
 * The view properties of layout dialog_audio that AudioDialog.kt reads, as the Kotlin Android Extensions plugin
 * would give them (the plugin does not run under this build).
 */
package kotlinx.android.synthetic.main.dialog_audio

import pl.norririo.treespot.dolinaGornegoSanu.R
import androidx.fragment.app.Fragment

val Fragment.root_view: android.widget.LinearLayout get() = requireView().findViewById(R.id.root_view)
val Fragment.audio_guide_layout: android.widget.LinearLayout get() = requireView().findViewById(R.id.audio_guide_layout)
val Fragment.category_icon: android.widget.ImageView get() = requireView().findViewById(R.id.category_icon)
val Fragment.title: android.widget.TextView get() = requireView().findViewById(R.id.title)
val Fragment.item_address: android.widget.TextView get() = requireView().findViewById(R.id.item_address)
val Fragment.close_button: android.widget.ImageView get() = requireView().findViewById(R.id.close_button)
val Fragment.read_more: android.widget.TextView get() = requireView().findViewById(R.id.read_more)
val Fragment.skip: android.widget.TextView get() = requireView().findViewById(R.id.skip)

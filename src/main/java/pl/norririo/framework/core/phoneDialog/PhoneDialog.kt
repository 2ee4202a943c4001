package pl.norririo.framework.core.phoneDialog

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Lets the user pick one of several phone numbers, then opens the dialer with it.
 */
class PhoneDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val numbers = requireArguments().getStringArrayList(NUMBERS_KEY).orEmpty()
        return AlertDialog.Builder(requireContext())
            .setItems(numbers.toTypedArray()) { _, which ->
                startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${numbers[which]}")))
            }
            .create()
    }

    companion object {
        private const val NUMBERS_KEY = "numbers"

        fun create(numbers: ArrayList<String>) = PhoneDialog().apply {
            arguments = Bundle().apply { putStringArrayList(NUMBERS_KEY, numbers) }
        }
    }
}

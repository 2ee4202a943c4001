/*
 * Wraps a list of phone numbers as an inline class, with helpers for dialing and display.
 */
package pl.norririo.treespot.treespotCommon.baseItem

import android.content.Context
import androidx.fragment.app.FragmentManager
import pl.norririo.framework.core.phoneDialog.PhoneDialog
import pl.norririo.library.android_utils_library.openDialer


inline class PhoneNumbers(val numbers: List<String>) {

    fun isEmpty(): Boolean = numbers.isEmpty()
    fun isNotEmpty() = numbers.isNotEmpty()

    fun openDialer(context: Context, fragmentManager: FragmentManager) {
        // An empty list does nothing, one number opens the dialer directly, and two or more show
        // PhoneDialog with a copied ArrayList.
        when (numbers.size) {
            in 0..1 -> numbers.getOrNull(0)?.let { context.openDialer(it) }
            else -> PhoneDialog.create(arrayListOf<String>().apply { addAll(numbers) })
                .show(fragmentManager, "phoneDialog")
        }
    }

    fun toPrettyString(): String {
        var string = ""
        // Joins the numbers with a comma and a space, so [a, b] gives "a, b" and an empty list
        // gives an empty string.
        numbers.forEachIndexed { index, s ->
            string += if (index < numbers.size - 1) "${s}, " else s
        }
        return string
    }

}

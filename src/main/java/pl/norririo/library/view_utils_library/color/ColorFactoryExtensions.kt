/*
 * Turns a theme color attribute or a color resource id into an IntegerColor. The Fragment overload
 * needs an attached fragment and forwards to the Context one.
 */
package pl.norririo.library.view_utils_library.color

import android.content.Context
import android.util.TypedValue

import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment

import pl.norririo.framework.core.color.IntegerColor
import pl.norririo.library.view_utils_library.loadColor

fun Fragment.loadColorAttr(
  attrColor: Int,
  typedValue: TypedValue = TypedValue(),
  resolveRefs: Boolean = true
): IntegerColor {
  val context = requireContext()
  return context.loadColorAttr(attrColor,typedValue, resolveRefs)
}

fun Context.loadColorAttr(
  attrColor: Int,
  typedValue: TypedValue = TypedValue(),
  resolveRefs: Boolean = true
) = theme
  .run {
    // If the attribute does not resolve, typedValue.data keeps its previous value, which is zero
    // for a fresh TypedValue.
    resolveAttribute(attrColor, typedValue, resolveRefs) // resolve the attribute.
    IntegerColor(typedValue.data)
  }


fun Context.loadIntegerColor(@ColorRes colorId: Int) = IntegerColor(loadColor(this, colorId))

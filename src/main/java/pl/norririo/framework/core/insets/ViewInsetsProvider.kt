package pl.norririo.framework.core.insets

import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.LiveData

/**
 * The window insets that reach the view, as they change.
 */
class ViewInsetsProvider(view: View) : LiveData<Insets>() {
    init {
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            value = Insets(
                insets.systemWindowInsetLeft,
                insets.systemWindowInsetTop,
                insets.systemWindowInsetRight,
                insets.systemWindowInsetBottom
            )
            insets
        }
        ViewCompat.requestApplyInsets(view)
    }
}

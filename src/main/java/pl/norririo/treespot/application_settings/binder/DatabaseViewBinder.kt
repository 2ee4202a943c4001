/*
 * Switches the settings' database panel between its loading, error and info views by showing and
 * hiding children of the given view. Each show method hides only the info view, so callers must
 * hide the other states themselves with hideLoading and hideError.
 */
package pl.norririo.treespot.application_settings.binder

import android.view.View
import android.widget.TextView
import java.text.DateFormat
import java.util.Date
import pl.norririo.framework.core_treespot_framework.settings.viewModel.database.LoadingType
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.application_settings.R

/**
 * The database panel of settings: loading, error with retry, or the database's state with the
 * update button.
 */
class DatabaseViewBinder(private val view: View) {

    private val loading: View = view.findViewById(R.id.database_loading)
    private val error: View = view.findViewById(R.id.database_error)
    private val info: View = view.findViewById(R.id.database_info)

    fun showLoading(loadingType: LoadingType) {
        info.hideView()
        loading.showView()
        // UPDATING selects the updating text, and every other loading type shows the plain loading
        // text.
        view.findViewById<TextView>(R.id.database_loading_text).setText(
            if (loadingType == LoadingType.UPDATING) R.string.database_updating else R.string.database_loading
        )
    }

    fun hideLoading() = loading.hideView()

    fun showError(message: String?, onRetry: () -> Unit) {
        info.hideView()
        error.showView()
        // A null message falls back to the generic error string.
        view.findViewById<TextView>(R.id.database_error_text).text = message ?: view.context.getString(R.string.error_occurred)
        // Retry only runs the caller's callback; resetting the panel is up to that callback.
        view.findViewById<View>(R.id.database_retry_button).onClick { onRetry() }
    }

    fun hideError() = error.hideView()

    /** [lastUpdateTime]: the data server's time of the database in use (0 while it is the one built from the assets). */
    fun showDbInfo(isUpToDate: Boolean, lastUpdateTime: Long, onUpdate: () -> Unit) {
        info.showView()
        view.findViewById<TextView>(R.id.database_info_text)
            .setText(if (isUpToDate) R.string.database_up_to_date else R.string.database_update_available)
        // A time of 0 or less gives null and leaves the date line empty. For example, 0 for the
        // database built from the assets shows no date.
        view.findViewById<TextView>(R.id.database_date_text).text = lastUpdateTime.takeIf { it > 0 }
            ?.let { view.context.getString(R.string.database_date, DateFormat.getDateInstance().format(Date(it))) }
        view.findViewById<View>(R.id.database_update_button).apply {
            // The update button is visible only when the database is not up to date.
            if (isUpToDate) hideView() else showView()
            onClick { onUpdate() }
        }
    }
}

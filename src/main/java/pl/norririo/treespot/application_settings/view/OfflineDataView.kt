/*
 * Base panel for one kind of offline data. It inflates a shared layout, sets the subclass's title,
 * and after bindViewModel wires the download button and mirrors the view model's progress
 * LiveData. While progress is non-null, the bar and a percentage text show; once progress turns
 * null, the bar hides and the stored file count returns.
 */
package pl.norririo.treespot.application_settings.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import pl.norririo.framework.core_treespot_framework.file.FileProvider
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.application_settings.R
import pl.norririo.treespot.application_settings.viewModels.OfflineDataViewModel

/**
 * A panel of one kind of offline data: its title, the download's progress, then what is stored,
 * and the download button.
 */
abstract class OfflineDataView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * The base init reads this before subclass fields are set. Subclasses therefore return it from
     * a getter, because a stored property would still be 0 at that point.
     */
    @get:StringRes
    protected abstract val titleRes: Int

    private val status: TextView
    private val progress: ProgressBar

    init {
        inflate(context, R.layout.view_offline_data, this)
        findViewById<TextView>(R.id.offline_data_title).setText(titleRes)
        status = findViewById(R.id.offline_data_status)
        progress = findViewById(R.id.offline_data_progress)
        // Stays hidden until the first non-null progress value arrives.
        progress.hideView()
    }

    fun bindViewModel(viewModel: OfflineDataViewModel, owner: LifecycleOwner, fileProvider: FileProvider? = null) {
        findViewById<android.view.View>(R.id.offline_data_button).onClick { viewModel.onDownloadClicked() }
        showStored(fileProvider)
        // Progress only changes after the view model's start() has run, and this method does not
        // call it.
        viewModel.progressData.observe(owner, androidx.lifecycle.Observer { value ->
            if (value != null) {
                progress.showView()
                progress.progress = value
                status.text = context.getString(R.string.offline_downloading, value)
            } else {
                progress.hideView()
                showStored(fileProvider)
            }
        })
    }

    private fun showStored(fileProvider: FileProvider?) {
        // Counts the provider's files on every call; with no provider, the status stays empty.
        status.text = fileProvider?.let { context.getString(R.string.offline_files_stored, it.files().size) } ?: ""
    }
}

/*
 * An offline data panel titled with the offline photos string; all its behaviour comes from
 * OfflineDataView.
 */
package pl.norririo.treespot.application_settings.view

import android.content.Context
import android.util.AttributeSet
import pl.norririo.treespot.application_settings.R

class OfflinePhotosDataView(context: Context, attrs: AttributeSet) : OfflineDataView(context, attrs) {
    override val titleRes: Int get() = R.string.offline_photos
}

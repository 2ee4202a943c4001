/*
 * A marker icon given as a drawable resource id.
 */
package pl.norririo.framework.core_treespot_framework.util

import androidx.annotation.DrawableRes

sealed class AudioMarkerIcon {
    class Icon(@DrawableRes val res: Int) : AudioMarkerIcon()
}

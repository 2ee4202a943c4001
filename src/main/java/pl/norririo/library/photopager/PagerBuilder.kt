package pl.norririo.library.photopager

import androidx.annotation.DrawableRes
import androidx.core.os.bundleOf

/**
 * Builds a PhotoPagerFragment: the picture shown while a photo loads (and when there is none), and
 * whether the pager turns its pages by itself every intervalMillis.
 */
class PagerBuilder {
    private var placeholder = 0
    private var scrollInterval = 0L

    fun setPlaceholder(@DrawableRes placeholder: Int) = apply { this.placeholder = placeholder }

    fun setScrollable(scrollable: Boolean, intervalMillis: Long) = apply { scrollInterval = if (scrollable) intervalMillis else 0L }

    fun build() = PhotoPagerFragment().apply {
        arguments = bundleOf(PhotoPagerFragment.PLACEHOLDER to placeholder, PhotoPagerFragment.SCROLL_INTERVAL to scrollInterval)
    }
}

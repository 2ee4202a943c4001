package pl.norririo.library.info_pager_library

import androidx.annotation.DrawableRes

/**
 * One piece of information of an item (a phone, a web page, a panorama...), with what a tap on
 * it does. Items that are not visible are left out of the pager.
 */
class InfoItem(
    @DrawableRes val icon: Int,
    val label: String,
    val description: String,
    val visible: Boolean,
    val onClick: () -> Unit
)

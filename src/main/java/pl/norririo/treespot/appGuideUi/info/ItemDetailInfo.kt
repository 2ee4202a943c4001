/*
 * Builds info pager rows for an item's detail screen, and each row's click calls a listener stored
 * in this object. The listeners start as no-ops, so a tap does nothing until its setter has run.
 * The row lambdas read the field when tapped, so a listener set after the rows are built still
 * takes effect.
 */
package pl.norririo.treespot.appGuideUi.info

import android.content.Context
import android.widget.Toast
import com.github.alvezo.coroutineLocation.state.LocationState
import pl.norririo.library.android_utils_library.location.toLatLngAlt
import pl.norririo.library.info_pager_library.InfoItem
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.treespot.appGuideUi.R
import pl.norririo.treespot.treespotCommon.baseItem.Detailed
import pl.norririo.treespot.treespotCommon.baseItem.EmailAddress
import pl.norririo.treespot.treespotCommon.baseItem.PhoneNumbers
import pl.norririo.treespot.treespotCommon.baseItem.Placementable
import pl.norririo.treespot.treespotCommon.baseItem.Www

/**
 * The info pager items of an item's detail: its phone, e-mail and www, its address on the map and
 * the navigation to it. Items with an empty value are not visible.
 */
class ItemDetailInfo(private val context: Context) {

    private var onEmailClick: (EmailAddress) -> Unit = {}
    private var onMapClick: () -> Unit = {}
    private var onNavigateClick: (LatLngAlt, LatLngAlt) -> Unit = { _, _ -> }
    private var onPhoneClick: (PhoneNumbers) -> Unit = {}
    private var onWwwClick: (Www) -> Unit = {}

    fun setOnEmailInfoClick(listener: (EmailAddress) -> Unit) { onEmailClick = listener }
    fun setOnMapInfoClick(listener: () -> Unit) { onMapClick = listener }
    fun setOnNavigateInfoClick(listener: (LatLngAlt, LatLngAlt) -> Unit) { onNavigateClick = listener }
    fun setOnPhoneInfoClick(listener: (PhoneNumbers) -> Unit) { onPhoneClick = listener }
    fun setOnWwwInfoClick(listener: (Www) -> Unit) { onWwwClick = listener }

    fun getDetailedItems(item: Detailed): List<InfoItem> = listOf(
        InfoItem(R.drawable.ic_info_phone, context.getString(R.string.info_phone), item.numbers.toPrettyString(),
            item.numbers.isNotEmpty()) { onPhoneClick(item.numbers) },
        InfoItem(R.drawable.ic_info_email, context.getString(R.string.info_email), item.email.rawValue,
            item.email.rawValue.isNotBlank()) { onEmailClick(item.email) },
        InfoItem(R.drawable.ic_info_www, context.getString(R.string.info_www), item.www.rawValue,
            item.www.rawValue.isNotBlank()) { onWwwClick(item.www) }
    )

    /**
     * The address, which opens the map, and the navigation to the item.
     */
    fun getPlacementableItems(item: Placementable, location: LocationState): List<InfoItem> = listOf(
        InfoItem(R.drawable.ic_info_location, context.getString(R.string.info_show_on_map),
            listOf(item.address, "${item.postalCode} ${item.cityName}".trim()).filter { it.isNotBlank() }.joinToString(", "),
            item.hasPosition) { onMapClick() },
        getNavigationInfoItem(item, location)
    )

    /**
     * Navigation from the user's location, as it was when the items were built; without it a tap
     * tells why.
     */
    fun getNavigationInfoItem(item: Placementable, location: LocationState): InfoItem =
        InfoItem(R.drawable.ic_directions_car, context.getString(R.string.trip_navigate),
            context.getString(R.string.trip_navigate_google), item.hasPosition) {
            // A null result means the state holds no usable position; the remaining branches then
            // pick a toast from the state's type.
            val user = location.toLatLngAlt()
            when {
                // Navigates from the user's position to item.position; the row is only visible
                // when item.hasPosition.
                user != null -> onNavigateClick(user, item.position)
                // Missing permission is checked before disabled location; any other state without
                // a position falls to the generic not-found message.
                location is LocationState.NoPermission ->
                    Toast.makeText(context, R.string.location_permission_denied, Toast.LENGTH_SHORT).show()
                location is LocationState.LocationDisabled ->
                    Toast.makeText(context, R.string.location_disabled, Toast.LENGTH_SHORT).show()
                else -> Toast.makeText(context, R.string.the_location_not_found, Toast.LENGTH_SHORT).show()
            }
        }
}

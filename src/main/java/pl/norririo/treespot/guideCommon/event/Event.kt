/*
 * Models a dated, located item that can be shown with a photo, formatted as a date text and handed
 * to the device calendar. Photo URLs come from UrlProvider, keyed by pictureId for the item
 * picture and by categoryId for the category icon. Identity is judged only by id, and only against
 * other Event instances.
 */
package pl.norririo.treespot.guideCommon.event

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import java.text.SimpleDateFormat
import java.util.Date
import pl.norririo.library.android_utils_library.toDefaultString
import pl.norririo.library.baseEntity.IdentifiableEntity
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.guideCommon.item.BasePositionableItem
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.treespotCommon.baseItem.Placementable

class Event(
    override val id: ItemId,
    override val position: LatLngAlt,
    override val name: String,
    override val categoryId: Int,
    private val pictureId: Int,
    val startDate: Date,
    val endDate: Date,
    override val address: String,
    override val postalCode: String,
    override val cityName: String,

) : BasePositionableItem, Placementable {

    /**
     * Fills a calendar insert intent with start and end as epoch milliseconds, the name as title
     * and busy availability, then lets the activity that handles it do the saving.
     */
    fun putToCalendar(context: Context) {
        val startTime = startDate.time
        val endTime = endDate.time
        val intent: Intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime)
            .putExtra(CalendarContract.Events.TITLE, name)

            .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)
        context.startActivity(intent)
    }

    override fun equalsById(other: IdentifiableEntity): Boolean {
        // Any non-Event argument casts to null, so the result is false instead of an exception.
        val otherEvent = other as? Event

        return otherEvent?.id == id
    }

    override fun getPhoto(size: ImageSize, noPhoto: Photo): Photo {
        // A pictureId of 0 means no picture, so the caller's fallback photo is returned and no URL
        // is built.
        if (pictureId == 0) return noPhoto

        val url = UrlProvider.getItemPictureUrl(pictureId, size)
        return Photo.Url(url)
    }

    fun getCategoryPhoto(size: ImageSize): Photo.Url {
        val url = UrlProvider.getCategoryIconUrl(categoryId, size)
        return Photo.Url(url)
    }

    /**
     * The default pattern gives day and full month name in the default locale, with no year or
     * time.
     */
    fun createTimeString(
        format: SimpleDateFormat = SimpleDateFormat("dd MMMM"),
    ): String {
        val asString = { date: Date -> format.format(date) }
        return when {
            // Date equality compares milliseconds, so 5 May 10:00 to 5 May 18:00 still prints as
            // "05 May - 05 May".
            startDate == endDate -> asString(startDate)
            else -> asString(startDate) + " - " + asString(endDate)
        }
    }

    override fun toString(): String {
        return name + " " + startDate.toDefaultString() + " - " + endDate.toDefaultString()

    }

}

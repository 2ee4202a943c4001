/*
 * Turns one database row, read through a PrimitivesReader, into a Place, a Trip or an Event. The
 * three public converters share private readers for the id, the category id and the position, so
 * every item kind decodes these columns the same way. Columns that only some queries select are
 * checked with has() and replaced by an empty string or zero. The converters read only the
 * reader's current row, so callers drive the iteration. readPhoneNumbers splits item.phones on
 * commas, trims each part and drops blank ones: " 12 3, ,456" gives ["12 3", "456"].
 */
package pl.norririo.treespot.navFrameworkRepository.item

import java.util.Date
import kotlin.time.minutes
import pl.norririo.library.latLngAlt.BaseLatLngAlt
import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.units.distance.meters
import pl.norririo.treespot.guideCommon.event.Event
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.place.Place
import pl.norririo.treespot.guideCommon.trip.Trip
import pl.norririo.treespot.treespotCommon.attributes.reader.PrimitivesReader
import pl.norririo.treespot.treespotCommon.baseItem.PhoneNumbers

/**
 * Reads items from the columns of ItemSqlBuilder queries: withSimple() at least; the columns of
 * withAddress(), withCity(), withPostalCode(), withTripAttributes() and withEventAttributes() when
 * the query has them. An item without a position gets latitude and longitude 0.
 */
internal object PrimitivesItemConverter {

    fun convertPlace(reader: PrimitivesReader, attributes: Map<String, Any>?): Place = with(reader) {
        Place(
            id = readId(),
            name = getString("item_translation.name"),
            categoryId = readCategoryId(),
            position = readPosition(),
            pictureId = getInt("item.picture_id"),
            address = getStringOrEmpty("item.address"),
            postalCode = getStringOrEmpty("item.postal_code"),
            cityName = getStringOrEmpty("item.city"),
            attributes = attributes
        )
    }

    /**
     * Distance is read in meters and duration in minutes. A query without withTripAttributes()
     * gets 0 m and 0 minutes instead.
     */
    fun convertTrip(reader: PrimitivesReader, attributes: Map<String, Any>?): Trip = with(reader) {
        Trip(
            id = readId(),
            name = getString("item_translation.name"),
            categoryId = readCategoryId(),
            position = readPosition(),
            pictureId = getInt("item.picture_id"),
            distance = (if (has("item.distance")) getDouble("item.distance") else 0.0).meters,
            duration = (if (has("item.duration")) getInt("item.duration") else 0).minutes,
            attributes = attributes
        )
    }

    /**
     * Null for an event without its dates.
     */
    fun convertEvent(reader: PrimitivesReader): Event? = with(reader) {
        val startDate: Date = getDate("item.start_date") ?: return null
        // With only a start date, endDate equals startDate, so an event that is returned always
        // has both dates.
        val endDate: Date = getDate("item.end_date") ?: startDate
        Event(
            id = readId(),
            position = readPosition(),
            name = getString("item_translation.name"),
            categoryId = readCategoryId(),
            pictureId = getInt("item.picture_id"),
            startDate = startDate,
            endDate = endDate,
            address = getStringOrEmpty("item.address"),
            postalCode = getStringOrEmpty("item.postal_code"),
            cityName = getStringOrEmpty("item.city")
        )
    }

    private fun PrimitivesReader.readId() = ItemId(getInt("item.id"))

    /**
     * A NULL category_id becomes category 0.
     */
    private fun PrimitivesReader.readCategoryId() = getNullableInt("item.category_id") ?: 0

    // A NULL coordinate reads as 0
    private fun PrimitivesReader.readPosition(): LatLngAlt =
        BaseLatLngAlt(getDouble("item.latitude"), getDouble("item.longitude"), getDouble("item.altitude"))

    /**
     * Returns "" when the query did not select the column; for example, a query built with
     * withSimple() alone has no item.city.
     */
    private fun PrimitivesReader.getStringOrEmpty(column: String) = if (has(column)) getString(column) else ""
}

/**
 * item.phones holds the numbers separated by commas.
 */
internal fun PrimitivesReader.readPhoneNumbers() =
    PhoneNumbers(getString("item.phones").split(",").map { it.trim() }.filter { it.isNotEmpty() })

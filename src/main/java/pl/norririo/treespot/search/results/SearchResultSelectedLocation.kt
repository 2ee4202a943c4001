/*
 * Serializable search result for a chosen location, holding its coordinates and icon. By default
 * queryKey is the coordinates as text in geographic format.
 */
package pl.norririo.treespot.search.results

import kotlinx.serialization.Serializable

import pl.norririo.library.latLngAlt.LatLngAlt
import pl.norririo.library.latLngAlt.serializer.LatLngAltSerializer
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.searchLibrary.result.DefaultSearchResult

@Serializable
class SearchResultSelectedLocation(
    @Serializable(LatLngAltSerializer::class)
    val latLng: LatLngAlt,
    override val icon: Photo,
    @kotlinx.serialization.Required override val queryKey: String = latLng.toGeographicCoordinateFormat(),
): DefaultSearchResult()

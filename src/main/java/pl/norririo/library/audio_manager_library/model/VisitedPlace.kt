/*
 * One item of a trip marked as visited, a visited_place row.
 */
package pl.norririo.library.audio_manager_library.model

data class VisitedPlace(val tripId: Int, val itemId: Int)

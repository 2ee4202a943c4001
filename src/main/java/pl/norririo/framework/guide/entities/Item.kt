package pl.norririo.framework.guide.entities

/**
 * A guide item (place, trip, event, article) with its position, which places have not always, and
 * the multimedia that its readers keep on it.
 */
class Item(
    val id: Int,
    val name: String,
    val latitude: Double?,
    val longitude: Double?,
    var multimediaList: List<Multimedia> = emptyList()
)

package pl.norririo.treespot.coretreespotbridge.category

/**
 * The kind of a guide item; text is its name in the database's type column.
 */
enum class CategoryType(val text: String) {
    PLACE("place"),
    TRIP("trip"),
    EVENT("event"),
    ARTICLE("article"),
    ERROR("error");

    companion object {
        fun fromString(text: String): CategoryType = values().find { it.text.equals(text, ignoreCase = true) } ?: ERROR
    }
}

package pl.norririo.framework.core_database.types

/**
 * Kinds of multimedia; value is the text of the multimedia.type column, specificColumnName the
 * column of an item query that counts the item's multimedia of this kind.
 */
enum class MultimediaType(val value: String) {
    IMAGE("image"),
    SOUND("sound"),
    PANORAMA("panorama"),
    OLDPHOTO("oldphoto"),
    YOUTUBE("youtube");

    val specificColumnName: String
        get() = "${value}_count"
}

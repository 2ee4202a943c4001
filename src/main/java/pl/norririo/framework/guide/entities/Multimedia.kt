package pl.norririo.framework.guide.entities

import pl.norririo.framework.core_database.types.MultimediaType

/**
 * A multimedia row: its id, its item, its type (null when the query did not read it or the type
 * is not known) and its title in the current language (empty when it has none).
 */
class Multimedia(val id: Int, val itemId: Int, val type: MultimediaType?, val title: String)

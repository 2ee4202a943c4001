package pl.norririo.framework.guide.entities

/**
 * An item category and whether the data server has an icon and a map marker picture for it.
 */
class Category(val id: Int, val icon: Boolean, val marker: Boolean)

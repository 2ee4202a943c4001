package pl.norririo.framework.guide.entities

/**
 * What a short row of an item shows: its name, main category and address.
 */
class SimpleItem(val name: String, val categoryId: Int, val address: String)

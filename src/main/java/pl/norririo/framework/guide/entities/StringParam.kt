package pl.norririo.framework.guide.entities

/**
 * The value of one parameter of one item, as text.
 */
class StringParam(val itemId: Int, val paramId: Int, val value: String)

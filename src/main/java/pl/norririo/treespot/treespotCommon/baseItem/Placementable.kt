package pl.norririo.treespot.treespotCommon.baseItem

/**
 * An item with a postal address.
 */
interface Placementable : Positionable {
    val address: String
    val postalCode: String
    val cityName: String
}

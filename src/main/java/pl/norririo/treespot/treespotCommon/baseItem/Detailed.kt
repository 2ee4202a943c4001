package pl.norririo.treespot.treespotCommon.baseItem

/**
 * An item that can be reached: its website, e-mail and phone numbers.
 */
interface Detailed {
    val www: Www
    val email: EmailAddress
    val numbers: PhoneNumbers
}

package pl.norririo.library.baseEntity

/**
 * An entity that lists tell apart by its id, whatever its other contents.
 */
interface IdentifiableEntity {
    fun equalsById(other: IdentifiableEntity): Boolean
}

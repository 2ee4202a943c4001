package pl.norririo.library.baseEntity

/**
 * An entity with an id; two entities of the same class and id are the same entity.
 */
abstract class Entity<ID, T>(open val id: ID) : IdentifiableEntity {

    override fun equalsById(other: IdentifiableEntity): Boolean = other is Entity<*, *> && other.javaClass == javaClass && other.id == id
}

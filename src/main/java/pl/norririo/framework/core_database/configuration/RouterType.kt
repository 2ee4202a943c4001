package pl.norririo.framework.core_database.configuration

/**
 * Where trip segments come from: the router built from the database (NAVIGATION), per-trip GPX
 * files (GPX), or nowhere (NONE).
 */
enum class RouterType {
    NAVIGATION,
    GPX,
    NONE
}

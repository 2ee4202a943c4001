package pl.norririo.library.navigationEngine.navigation

/**
 * The way the user travels; tag is the value the route server takes as its type parameter.
 */
enum class NavigationType(val tag: String) {
    FOOT("foot"),
    BIKE("bike"),
    CAR("car")
}

package pl.norririo.library.navigationRouterLibrary.navigationModel

enum class NavigationPointType {
    NORMAL,
    START,
    FINISH,
    CROSS
}

package pl.norririo.library.navigationViewLibrary.viewData

enum class NavigationStatusViewEffect {
    NavigationStarted,
    NavigationFinished
}

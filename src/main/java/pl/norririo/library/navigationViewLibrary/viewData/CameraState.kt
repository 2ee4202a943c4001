package pl.norririo.library.navigationViewLibrary.viewData

enum class CameraState {
    Normal,
    Navigation
}

package pl.norririo.library.navigationRouterLibrary.navigationModel

enum class NodeType {
    ERROR,
    START,
    FINISH,
    NORMAL
}

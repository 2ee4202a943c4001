/*
 * Marks a route node as a search's start, its finish, or an ordinary node.
 */
package pl.norririo.treespot.coretreespotbridge.router.node

enum class RouteNodeType {
    START,
    FINISH,
    NORMAL
}

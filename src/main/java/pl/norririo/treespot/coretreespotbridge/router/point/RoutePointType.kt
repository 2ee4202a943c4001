/*
 * What a walker meets at a route point; NORMAL is the default.
 */
package pl.norririo.treespot.coretreespotbridge.router.point

enum class RoutePointType {
    NORMAL,
    START,
    FINISH,
    TURN,
    CROSS,
    DANGER,
    ATTRACTION
}

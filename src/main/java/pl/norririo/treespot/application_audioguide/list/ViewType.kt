/*
 * Row kinds, where index is the view type number that the list adapter switches on.
 */
package pl.norririo.treespot.application_audioguide.list

enum class ViewType(val index: Int) {
    Other(3),
    VisitedHeader(4),
    Visited(5)
}

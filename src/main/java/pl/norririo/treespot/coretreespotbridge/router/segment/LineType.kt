/*
 * The two line styles, NORMAL or DASHED, that a line can take.
 */
package pl.norririo.treespot.coretreespotbridge.router.segment

enum class LineType {
    NORMAL,
    DASHED
}

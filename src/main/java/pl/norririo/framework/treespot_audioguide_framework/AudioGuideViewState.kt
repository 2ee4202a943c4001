/*
 * Holds loading and error flags plus content; defaults mean idle and empty.
 */
package pl.norririo.framework.treespot_audioguide_framework

data class AudioGuideViewState<T>(
    val isLoading : Boolean = false,
    val showError : Boolean = false,
    val content : List<T> = emptyList()
)

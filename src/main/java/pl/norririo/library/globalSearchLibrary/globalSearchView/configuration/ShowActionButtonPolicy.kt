/*
 * Which action buttons may be shown; SHOW_REMOVE_AND_SEARCH allows both the search and the remove
 * button.
 */
package pl.norririo.library.globalSearchLibrary.globalSearchView.configuration

enum class ShowActionButtonPolicy {
    SHOW_SEARCH,
    SHOW_REMOVE,
    SHOW_REMOVE_AND_SEARCH;

    val canShowSearch: Boolean
        get() = this == SHOW_SEARCH || this == SHOW_REMOVE_AND_SEARCH

    val canShowRemove: Boolean
        get() = this == SHOW_REMOVE || this == SHOW_REMOVE_AND_SEARCH
}

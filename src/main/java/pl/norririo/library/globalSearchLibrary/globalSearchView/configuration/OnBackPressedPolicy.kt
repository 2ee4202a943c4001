package pl.norririo.library.globalSearchLibrary.globalSearchView.configuration

enum class OnBackPressedPolicy {
    STOP_QUEERING,
    DO_NOTHING,
    REMOVE_FOCUS;

    /**
     * Whether the view takes the back press: while querying (STOP_QUEERING), while focused
     * (REMOVE_FOCUS) or never (DO_NOTHING, so back goes on to the other handlers).
     */
    fun enableOnBackCallback(dialogQueryingState: Boolean, viewFocused: Boolean): Boolean = when (this) {
        STOP_QUEERING -> dialogQueryingState
        REMOVE_FOCUS -> viewFocused
        DO_NOTHING -> false
    }
}

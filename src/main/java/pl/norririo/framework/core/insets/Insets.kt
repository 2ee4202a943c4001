package pl.norririo.framework.core.insets

/**
 * The system window insets of a view, in pixels.
 */
data class Insets(
    val systemWindowInsetLeft: Int,
    val systemWindowInsetTop: Int,
    val systemWindowInsetRight: Int,
    val systemWindowInsetBottom: Int
)

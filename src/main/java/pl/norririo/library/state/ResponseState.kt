/*
 * Whether an operation succeeded, with an optional message when it failed.
 */
package pl.norririo.library.state

sealed class ResponseState {
    object SUCCESS : ResponseState()
    class FAILURE(val message: String?) : ResponseState()
}

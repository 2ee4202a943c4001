/*
 * A loaded value's state: in progress, loaded, or failed.
 */
package pl.norririo.library.mvvm.architecture.lce

import pl.norririo.library.mvvm.architecture.error.RequestFailure

/**
 * Loading, content or error.
 */
sealed class Lce<T> {
    class Loading<T> : Lce<T>()
    class Content<T>(val content: T) : Lce<T>()
    class Error<T>(val failure: RequestFailure) : Lce<T>()
}

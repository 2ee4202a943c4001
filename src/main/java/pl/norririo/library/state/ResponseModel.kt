/*
 * The result of a request: data on success, the error on failure, or still in progress.
 */
package pl.norririo.library.state

sealed class ResponseModel<out T> {
    class Success<T>(val data: T) : ResponseModel<T>()
    class Failure(val error: Throwable) : ResponseModel<Nothing>()
    object InProgress : ResponseModel<Nothing>()
}

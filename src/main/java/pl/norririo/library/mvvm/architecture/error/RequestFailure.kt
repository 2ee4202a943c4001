/*
 * Wraps the throwable that a failed request ended with.
 */
package pl.norririo.library.mvvm.architecture.error

class RequestFailure(val throwable: Throwable)

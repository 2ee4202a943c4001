package pl.norririo.library.mvvm.architecture.result

/**
 * A result folded into the last view state to give the next one.
 */
interface ViewResult<S> {
    fun toViewState(lastState: S): S
}

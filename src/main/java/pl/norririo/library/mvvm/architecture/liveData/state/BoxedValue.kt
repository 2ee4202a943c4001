/*
 * Folds LiveData sources into a boxed state. The silent flag decides whether observeStateSkipNull
 * passes that state on. Both folds start from the latest boxed value, so a silent state still
 * feeds the next fold.
 */
package pl.norririo.library.mvvm.architecture.liveData.state

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * A state with a flag: a silent state is kept as the latest one but not rendered.
 */
class BoxedValue<T>(val value: T, val silent: Boolean = false)

fun <S, R> MediatorLiveData<BoxedValue<S>>.stateScanMap(initialState: S, source: LiveData<R>, mapper: (S, R) -> S) {
    addSource(source) { result ->
        if (result != null) value = BoxedValue(mapper(value?.value ?: initialState, result))
    }
}

/**
 * The same fold, but marked silent: a state that silently goes from 3 to 4 is not rendered, and
 * the next visible fold starts from 4.
 */
fun <S, R> MediatorLiveData<BoxedValue<S>>.stateSilentScanMap(initialState: S, source: LiveData<R>, mapper: (S, R) -> S) {
    addSource(source) { result ->
        if (result != null) value = BoxedValue(mapper(value?.value ?: initialState, result), silent = true)
    }
}

fun <S> LiveData<BoxedValue<S>>.observeStateSkipNull(owner: LifecycleOwner, observer: (S) -> Unit) {
    // Drops null values and silent ones.
    observe(owner, Observer { boxed -> if (boxed != null && !boxed.silent) observer(boxed.value) })
}

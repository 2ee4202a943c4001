package pl.norririo.library.mvvm.architecture.liveData

import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import pl.norririo.library.lifecycledObject.LifecycledObject

fun <T> LiveData<T>.observeSkipNull(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, Observer { value -> value?.let(observer) })
}

/**
 * Each event reaches one observer once.
 */
fun <T> LiveData<LifecycledObject<T>>.observeEvent(owner: LifecycleOwner, observer: (T) -> Unit) {
    observe(owner, Observer { event -> event?.consume()?.let(observer) })
}

fun <T> MutableLiveData<LifecycledObject<T>>.postEvent(value: T) {
    changeValue(LifecycledObject(value))
}

/**
 * Set at once on the main thread, posted from any other.
 */
fun <T> MutableLiveData<T>.changeValue(value: T) {
    if (Looper.myLooper() == Looper.getMainLooper()) this.value = value else postValue(value)
}

/**
 * Folds every value of source into the state, starting from initialState.
 */
fun <S, R> MediatorLiveData<S>.scanMap(initialState: S, source: LiveData<R>, mapper: (S, R) -> S) {
    addSource(source) { result ->
        if (result != null) value = mapper(value ?: initialState, result)
    }
}

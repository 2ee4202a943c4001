package pl.norririo.library.mvvm.architecture.liveData

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import pl.norririo.library.lifecycledObject.LifecycledObject

/*
 * The function forms of the live data extensions, for the callers that use them.
 */

fun <T> postEvent(target: MutableLiveData<LifecycledObject<T>>, value: T) {
    target.postEvent(value)
}

fun <S, R> scanMap(target: MediatorLiveData<S>, initialState: S, source: LiveData<R>, mapper: (S, R) -> S) {
    target.scanMap(initialState, source, mapper)
}

package pl.norririo.library.old_photo_library

import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel

/**
 * A coroutine view model, also the lifecycle owner of what it observes, whose work begins with the
 * first start(); later calls (each time a view is made again) do nothing.
 */
abstract class CoroutineViewModel : BaseCoroutineViewModel() {

    private var started = false

    fun start() {
        if (started) return
        started = true
        doStart()
    }

    protected abstract fun doStart()
}

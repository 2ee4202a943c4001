package pl.norririo.library.panorama_view

import android.graphics.drawable.Drawable

/**
 * Told whether the panorama's picture loaded.
 */
interface StatusListener {
    fun onSuccess(drawable: Drawable)
    fun onError()
}

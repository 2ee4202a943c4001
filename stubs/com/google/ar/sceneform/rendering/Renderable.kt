/*
 * Stand-in for Sceneform 1.x's Renderable (com.google.ar.sceneform:core), which no registry serves.
 * Nothing is drawn; a renderable keeps what it was built from.
 */
package com.google.ar.sceneform.rendering

import android.os.Handler
import android.os.Looper
import java.util.concurrent.CompletableFuture

abstract class Renderable internal constructor() {

    private var shadowCaster = true

    fun setShadowCaster(shadowCaster: Boolean) {
        this.shadowCaster = shadowCaster
    }

    internal companion object {
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        /**
         * Runs [load] off the main thread and completes the future on the main thread, as Sceneform's
         * loaders do: with its result, or exceptionally with what it threw.
         */
        fun <T> loadAsync(load: () -> T): CompletableFuture<T> {
            val result = CompletableFuture<T>()
            CompletableFuture.supplyAsync { load() }.whenComplete { value, error ->
                mainHandler.post {
                    if (error != null) result.completeExceptionally(error.cause ?: error)
                    else result.complete(value)
                }
            }
            return result
        }

        /** Runs [create] on the main thread later and completes the future with its result. */
        fun <T> createOnMainThread(create: () -> T): CompletableFuture<T> {
            val result = CompletableFuture<T>()
            mainHandler.post {
                try {
                    result.complete(create())
                } catch (e: Exception) {
                    result.completeExceptionally(e)
                }
            }
            return result
        }
    }
}

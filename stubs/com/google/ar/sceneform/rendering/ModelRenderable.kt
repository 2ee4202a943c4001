/*
 * Stand-in for Sceneform 1.x's ModelRenderable (com.google.ar.sceneform:core), which no registry
 * serves. Building reads the model's source (an asset for a relative Uri, otherwise through the
 * content resolver; or a raw resource) and keeps its bytes; a missing source fails the future.
 * The model is not drawn.
 */
package com.google.ar.sceneform.rendering

import android.content.Context
import android.net.Uri
import java.io.FileNotFoundException
import java.util.concurrent.CompletableFuture

class ModelRenderable private constructor(internal val source: ByteArray) : Renderable() {

    class Builder internal constructor() {
        private var open: (() -> ByteArray)? = null

        fun setSource(context: Context?, sourceUri: Uri): Builder {
            val appContext = context?.applicationContext
            open = {
                requireNotNull(appContext) { "No context to load $sourceUri" }
                val stream = if (sourceUri.scheme == null) appContext.assets.open(sourceUri.toString())
                else appContext.contentResolver.openInputStream(sourceUri)
                    ?: throw FileNotFoundException(sourceUri.toString())
                stream.use { it.readBytes() }
            }
            return this
        }

        fun setSource(context: Context?, resourceId: Int): Builder {
            val appContext = context?.applicationContext
            open = {
                requireNotNull(appContext) { "No context to load resource $resourceId" }
                appContext.resources.openRawResource(resourceId).use { it.readBytes() }
            }
            return this
        }

        fun build(): CompletableFuture<ModelRenderable> {
            val open = checkNotNull(open) { "ModelRenderable needs a source" }
            return loadAsync { ModelRenderable(open()) }
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

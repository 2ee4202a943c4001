/*
 * Stand-in for Sceneform 1.x's ViewRenderable (com.google.ar.sceneform:core), which no registry
 * serves: building inflates the layout on the main thread and the renderable keeps the view. The
 * view is not drawn into any scene.
 */
package com.google.ar.sceneform.rendering

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import java.util.concurrent.CompletableFuture

class ViewRenderable private constructor(val view: View) : Renderable() {

    class Builder internal constructor() {
        private var inflate: (() -> View)? = null

        fun setView(context: Context, layoutResId: Int): Builder {
            inflate = { LayoutInflater.from(context).inflate(layoutResId, null) }
            return this
        }

        fun build(): CompletableFuture<ViewRenderable> {
            val inflate = checkNotNull(inflate) { "ViewRenderable needs a view" }
            return createOnMainThread { ViewRenderable(inflate()) }
        }
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

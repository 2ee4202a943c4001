/*
 * Loads two Sceneform renderables in parallel, the "user_circle.sfb" model and a view inflated
 * from photo_layout, and passes them to the callback only after both have finished building. While
 * the frame is being set up, a coroutine starts filling its ImageView with the photo bitmap, so
 * the image can appear after the callback has already run.
 */
package pl.norririo.library.old_photo_library.ar

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.google.ar.sceneform.rendering.ModelRenderable
import com.google.ar.sceneform.rendering.ViewRenderable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.old_photo_library.model.OldPhoto

object ModelLoader {

    fun loadModels(
        context: Context,
        oldPhoto: OldPhoto,
        callback: (sceneRenderable: SceneRenderable) -> Unit
    ) {

        var userCircle: ModelRenderable? = null
        var photoFrame: ViewRenderable? = null

        // thenAcceptBoth waits for the model future and for the future returned by thenAccept,
        // which completes only after its lambda has assigned photoFrame, so photoFrame is set when
        // the final lambda runs.
        ModelRenderable.builder()
            .setSource(context, Uri.parse("user_circle.sfb"))
            .build()
            .thenAcceptBoth(
                ViewRenderable.builder()
                    .setView(context, R.layout.photo_layout)
                    .build()
                    .thenAccept {
                        photoFrame = it
                        // The photo frame casts no shadow in the scene.
                        photoFrame?.setShadowCaster(false)
                        val photo = oldPhoto.photo
                        // Load the photo bitmap in the background and show it in the frame's view
                        GlobalScope.launch(Dispatchers.Main) {
                            // The blocking get runs on the IO dispatcher and the bitmap is applied
                            // back on Main; a null result leaves the view unchanged, and the cast
                            // requires the layout's root view to be an ImageView.
                            withContext(Dispatchers.IO) { photo.load(context).get() }?.let {
                                ((photoFrame?.view) as ImageView).setImageBitmap(it)
                            }
                        }
                    }
            ) { renderable, _ ->
                userCircle = renderable
                // This runs only when both builds succeed; if either fails, the callback is never
                // called.
                callback(SceneRenderable(userCircle!!, photoFrame!!))
            }
    }
}

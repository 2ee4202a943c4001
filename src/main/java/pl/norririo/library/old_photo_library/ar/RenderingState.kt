/*
 * Tells apart searching for a surface from showing a placed photo view.
 */
package pl.norririo.library.old_photo_library.ar

import android.view.View

sealed class RenderingState {

    object FindSurface : RenderingState()

    class PhotoRendered(val photo: View) : RenderingState()

}

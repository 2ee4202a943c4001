/*
 * Stand-in for the Google VR SDK's panorama widget (com.google.vr:sdk-panowidget), which no registry
 * serves and which needs a GL renderer: it shows the bitmap it is given flat in an ImageView child,
 * with none of the widget's buttons (their switches are only kept).
 */
package com.google.vr.sdk.widgets.pano

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

class VrPanoramaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    class Options

    private val imageView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
    }

    private var infoButtonEnabled = true
    private var fullscreenButtonEnabled = true
    private var stereoModeButtonEnabled = true

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setInfoButtonEnabled(enabled: Boolean) {
        infoButtonEnabled = enabled
    }

    fun setFullscreenButtonEnabled(enabled: Boolean) {
        fullscreenButtonEnabled = enabled
    }

    fun setStereoModeButtonEnabled(enabled: Boolean) {
        stereoModeButtonEnabled = enabled
    }

    fun loadImageFromBitmap(bitmap: Bitmap, options: Options?) {
        imageView.setImageBitmap(bitmap)
    }
}

/*
 * Shows a new photo and an old photo as one image, with the old photo covering everything to the
 * right of a divider that the user moves by scrolling. load packs both Photo objects into the
 * launching Intent. onCreate reads them back and turns each into a Bitmap inside a lifecycle
 * coroutine, then draws the first frame at 50 percent. Each scroll on the mask view moves the
 * divider and redraws through loadPhoto and overlay, which build a fresh Bitmap every time.
 */
package pl.norririo.library.old_photo_library.scrollable_photo

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GestureDetectorCompat
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.launch

import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.photo_utils_library.Photo

class ScrollablePhotoActivity : AppCompatActivity() {

    companion object {
        private const val newPhotoTag = "NEW_PHOTO"
        private const val oldPhotoTag = "OLD_PHOTO"

        /**
         * The bundle keys must match the ones onCreate reads, and starting the activity without
         * them makes onCreate throw.
         */
        fun load(context: Context, newPhoto: Photo, oldPhoto: Photo) {
            val intent = Intent(context, ScrollablePhotoActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(newPhotoTag, newPhoto)
            bundle.putParcelable(oldPhotoTag, oldPhoto)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scrollable_photo)
        // Divider position as a percentage of the new photo's width. It is local to this onCreate
        // and captured by the scroll listener, and no clamping is applied to it here.
        var movePercent = 50f
        lifecycleScope.launch {
            // A missing extra and a null result from get both end in the same RuntimeException.
            val newPhoto = (intent.extras?.getParcelable<Photo>(newPhotoTag)
                ?: throw RuntimeException("you must use ScrollablePhotoActivity.load method to load photos!")).get(
                this@ScrollablePhotoActivity
            )
                ?: throw RuntimeException("you must use ScrollablePhotoActivity.load method to load photos!")
            val oldPhoto = (intent.extras?.getParcelable<Photo>(oldPhotoTag)
                ?: throw RuntimeException("you must use ScrollablePhotoActivity.load method to load photos!")).get(
                this@ScrollablePhotoActivity
            )
                ?: throw RuntimeException("you must use ScrollablePhotoActivity.load method to load photos!")
            loadPhoto(newPhoto, oldPhoto, movePercent)
            val listener = object : GestureDetector.SimpleOnGestureListener() {
                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent?,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    // The two width terms cancel, so each scroll changes movePercent by 0.09 times
                    // distanceX. For example, a finger moving 100 px right gives distanceX -100,
                    // which raises movePercent by 9 and shifts the divider right.
                    movePercent -= ((Resources.getSystem().displayMetrics.widthPixels.toFloat() * 0.09f) * distanceX / Resources.getSystem().displayMetrics.widthPixels)
                    loadPhoto(newPhoto, oldPhoto, movePercent)
                    return super.onScroll(e1, e2, distanceX, distanceY)
                }
            }
            val gestureDetect = GestureDetectorCompat(this@ScrollablePhotoActivity, listener)
            findViewById<View>(R.id.mask_view).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Returning true claims every touch, so the detector keeps receiving the whole
                    // gesture after the down event.
                    gestureDetect.onTouchEvent(event)
                    return true
                }
            })
        }
    }

    /**
     * Builds a new composite on every call and replaces the ImageView's bitmap with it.
     */
    fun loadPhoto(newPhoto: Bitmap, oldPhoto: Bitmap, movePercent: Float) {
        val result = overlay(newPhoto, oldPhoto, movePercent)
        findViewById<ImageView>(R.id.test_image).setImageBitmap(result)
    }

    // Draws bmp1 fully, then bmp2 over it from the given percentage of the width to the right edge
    private fun overlay(bmp1: Bitmap, bmp2: Bitmap, movePercent: Float): Bitmap {
        // The output takes the new photo's size and config.
        val bmOverlay: Bitmap = Bitmap.createBitmap(bmp1.width, bmp1.height, bmp1.getConfig())
        val canvas = Canvas(bmOverlay)
        canvas.drawBitmap(bmp1, Matrix(), null)
        // With a width of 1000 and movePercent 50, w is 500, so columns 500 to 999 come from bmp2.
        val w = 0 + bmp1.width * (movePercent / 100.0)
        // The same rectangle is used as source and destination, so bmp2's pixels keep their
        // coordinates and are not scaled.
        canvas.drawBitmap(
            bmp2,
            Rect(w.toInt(), 0, bmp1.width, bmp1.height),
            Rect(w.toInt(), 0, bmp1.width, bmp1.height),
            null
        )
        return bmOverlay
    }
}

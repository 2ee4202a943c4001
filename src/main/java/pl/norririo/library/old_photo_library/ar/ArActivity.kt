/*
 * Shows an old photo in augmented reality. It reads the photo from the intent extras, has an
 * ArCreator place it in the AR fragment's scene, and feeds the creator the phone's rotation from a
 * sensor listener. Rendering states from ArCreator.create switch a hint overlay from finding a
 * surface to walking to the point, and five seconds later to a one-time tutorial hint. The
 * rendering subscription lives until onDestroy clears it.
 */
package pl.norririo.library.old_photo_library.ar

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.ar.sceneform.ux.ArFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.old_photo_library.getOldPhoto
import pl.norririo.library.old_photo_library.model.OldPhoto
import pl.norririo.library.old_photo_library.putOldPhoto

class ArActivity : AppCompatActivity() {

    private val compositeDisposable = CompositeDisposable()

    companion object {
        // Packs the photo into the extras so onCreate can read it back with getOldPhoto.
        fun startActivity(context: Context, oldPhoto: OldPhoto) {
            val intent = Intent(context, ArActivity::class.java)
            intent.putExtras(Bundle().apply { putOldPhoto(oldPhoto) })
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar)

        // Null when the activity starts without the extra; then no AR scene or rotation listener
        // is set up.
        val oldPhoto = intent.extras?.getOldPhoto()

        val arFragment = supportFragmentManager.findFragmentById(R.id.ux_fragment) as ArFragment

        oldPhoto?.let { photo ->
            val arCreator = ArCreator(
                arFragment,
                this,
                photo,
                findViewById<ConstraintLayout>(R.id.root_view)
            )
            // AR creation runs only on API 24 and above; on older devices only the rotation
            // listener is registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                createAr(arCreator)
            }

            // Each rotation value the listener reports is assigned to arCreator.phoneRotation.
            RotationSensorListener(this, lifecycle) {
                arCreator.phoneRotation = it
            }
        }
    }

    private fun createAr(arCreator: ArCreator) {
        arCreator.create {
            if (it == RenderingState.FindSurface) {
                findViewById<View>(R.id.hint_layout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.hint_image)
                    .setImageResource(R.drawable.find_icon)
                findViewById<TextView>(R.id.info_text)
                    .text = getString(R.string.find_a_flat_surface)
                // The safe call lets this run even when close_ic is not in the layout.
                findViewById<ImageView>(R.id.close_ic)?.visibility = View.GONE
            } else if (it is RenderingState.PhotoRendered) {
                // The alpha listener is attached only once the rendered photo view exists.
                prepareAlphaListener(it.photo)
                findViewById<View>(R.id.hint_layout).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.hint_image)
                    .setImageResource(R.drawable.walk_icon)
                findViewById<TextView>(R.id.info_text)
                    .text = getString(R.string.msg_reach_point_and_see_photo)
                findViewById<ImageView>(R.id.close_ic)?.visibility = View.GONE

                // After a while, show the tutorial hint once or hide the hint layout
                findViewById<View>(R.id.hint_layout).postDelayed({
                    // The delayed step runs only if close_ic is found; otherwise the hint stays as
                    // it is.
                    findViewById<ImageView>(R.id.close_ic)?.let {
                        // The flag is read from a fresh preferences object each time, and it is
                        // set to true only when the close icon is tapped.
                        if (!OldPhotoPreferences(context = this).wasTutorialSeen) {
                            findViewById<ImageView>(R.id.hint_image)
                                ?.setImageResource(R.drawable.touch_icon)
                            findViewById<TextView>(R.id.info_text)
                                ?.text = getString(R.string.msg_old_photo_hint)
                            it.visibility = View.VISIBLE
                            it.setOnClickListener {
                                it.visibility = View.GONE
                                findViewById<View>(R.id.hint_layout)?.visibility = View.GONE
                                OldPhotoPreferences(context = this).wasTutorialSeen = true
                            }
                        } else {
                            findViewById<View>(R.id.hint_layout)?.visibility = View.GONE
                            findViewById<ImageView>(R.id.close_ic)?.visibility = View.GONE
                        }
                    }
                }, 5000)
            }
        }.addTo(compositeDisposable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the rendering subscription, so its callback stops touching views after
        // destruction.
        compositeDisposable.clear()
    }

    fun prepareAlphaListener(photo: View) {
        findViewById<SeekBar>(R.id.alpha_bar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean) {
                // With progress 40, alpha is 1 - 0.4 = 0.6; progress 0 gives 1, which is fully
                // opaque.
                photo.alpha = if (progress == 0) 1f else (1 - (progress / 100f))
            }

            // Only progress changes matter; the start and stop of touch tracking are ignored.
            override fun onStartTrackingTouch(seekbar: SeekBar?) = Unit

            override fun onStopTrackingTouch(seekbar: SeekBar?) = Unit
        })
    }
}

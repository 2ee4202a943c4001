/*
 * Shows a panorama image wrapped on a 3D object drawn by a GL surface view, with marker "cloud"
 * views laid over it. Each setImage or setObjectResource call goes through startRender, which
 * resets the children and shows a progress bar. The image is then either used directly or loaded
 * in a coroutine, and onDrawableLoaded builds the surface view, converts markers and starts
 * rendering. The renderer's position callbacks move each cloud view, and a Handler then polls the
 * cloud creator every INTERVAL ms until the view is detached.
 */
package pl.norririo.library.panorama_view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pl.norririo.library.panorama_view.R
import pl.norririo.library.panorama_view.model.Marker
import pl.norririo.library.panorama_view.model.raw.BaseRawMarker
import pl.norririo.library.panorama_view.model.raw.RawMarker
import pl.norririo.library.panorama_view.util.RecalculatePointPosition
import pl.norririo.library.panorama_view.viewer.GameRenderer
import pl.norririo.library.panorama_view.viewer.PanoramaGLSurfaceView
import pl.norririo.library.panorama_view.viewer.cloudCreator.BaseCloudCreator
import pl.norririo.library.panorama_view.viewer.cloudCreator.CloudCreator
import pl.norririo.library.photo_utils_library.Photo

class PanoramaView : FrameLayout {
  private var mPanoramaGLSurfaceView: PanoramaGLSurfaceView? = null
  private var progress: ProgressBar? = null
  private var errorText: TextView? = null
  private var mMarkerLayout: FrameLayout? = null
  /**
   * Set true once downloadPhoto finishes, even when the load failed; setRawMarkers checks it when
   * no drawable is set.
   */
  private var photoLoaded = false
  /**
   * Keeps the polling runnable from being posted more than once; reset on detach.
   */
  private var runnableRunning = false

  /**
   * Delay in milliseconds between checkIfContains polls.
   */
  private val INTERVAL: Int = 400

  private var rawMarkers = mutableListOf<RawMarker>()
  private var markers: List<Marker> = mutableListOf()
  /**
   * -1 means no object; startRender then only logs an error.
   */
  private var objectResource: Int = R.raw.sphere
  /**
   * Degrees, derived from the north offset in the public setMarkers.
   */
  private var northRotation = 0
  var drawable: Drawable? = null
  var cloudCreator: CloudCreator = BaseCloudCreator(context)
  private var photo: Photo? = null
  private var statusListener: StatusListener? = null
  /**
   * Handler() binds to the Looper of the thread that builds the view.
   */
  private val downloadHandler = Handler()
  private var downloadJob: Job? = null
    set(value) {
      // Cancelling the previous job means that assigning null or a new job stops any load still
      // running for an older image.
      field?.cancel()
      field = value
    }

  /**
   * The image_resource attribute only stores a Photo; nothing is drawn until setImage or
   * setObjectResource calls startRender.
   */
  constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
    val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PanoramaView)
    val imageRes = typedArray.getResourceId(R.styleable.PanoramaView_image_resource, -1)
    objectResource = typedArray.getResourceId(R.styleable.PanoramaView_object_resource, R.raw.sphere)
    if (imageRes != -1) {
      photo = Photo.Resource(imageRes)
    }
  }

  private fun startRender(cloudCreator: CloudCreator) {
    this.cloudCreator = cloudCreator
    mMarkerLayout?.removeAllViews()
    // Removes the previous surface view and marker layout as well, so each call starts from an
    // empty layout.
    removeAllViews()
    rawMarkers.clear()
    progress = ProgressBar(context)
    errorText = TextView(context)
    FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        .apply {
          progress?.layoutParams = this
          errorText?.layoutParams = this
        }
    errorText?.setText(R.string.downloading_error_occurred)
    errorText?.textSize = 15f
    errorText?.visibility = View.GONE
    addView(progress)
    addView(errorText)

    // Loading starts only when there is an image source and a valid object.
    if ((this.photo != null || drawable != null) && objectResource != -1) {
      initGLSurfaceView()
    } else if (objectResource == -1) {
      Log.e("", "Object resource is NOT implemented!")
    }
  }

  private fun initGLSurfaceView() {
    progress?.visibility = View.VISIBLE
    val drawableTmp = drawable
    if (drawableTmp != null) {
      onDrawableLoaded(drawableTmp)
    } else {
      // Assigning the job cancels any earlier load through the setter above.
      downloadJob = GlobalScope.launch(Dispatchers.Main) {
        drawable = downloadPhoto()
        onDrawableLoaded(drawable)
      }
    }
  }

  /**
   * Reports the result to the status listener and returns null when there is no photo or it yields
   * no bitmap.
   */
  internal suspend fun downloadPhoto(): Drawable? {
    photoLoaded = false
    val drawable = photo?.get(context)?.let { BitmapDrawable(resources, it) }
    photoLoaded = true
    if (drawable != null) {
      statusListener?.onSuccess(drawable)
    } else {
      statusListener?.onError()
    }
    return drawable
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Stopping polling here and clearing the flag lets the next position update post it again
    // after reattach.
    downloadJob?.cancel()
    downloadHandler.removeCallbacks(runnable)
    runnableRunning = false
  }

  // Repeatedly lets the cloud creator check its views while rendering
  private val runnable = object : Runnable {
    override fun run() {
      cloudCreator.checkIfContains()
      downloadHandler.postDelayed(this, INTERVAL.toLong())
    }
  }

  /**
   * A null drawable shows the error text; the progress bar is hidden in both cases.
   */
  private fun onDrawableLoaded(drawableTmp: Drawable?) {
    if (drawableTmp != null) {
      initPanoramaView(drawableTmp)
    } else {
      errorText?.visibility = View.VISIBLE
    }
    progress?.visibility = View.GONE
  }

  private fun initPanoramaView(drawableTmp: Drawable) {
    drawable = drawableTmp
    mPanoramaGLSurfaceView = PanoramaGLSurfaceView(
        context, objectResource, drawableTmp, northRotation
    )

    // false appends to rawMarkers, which startRender has just cleared.
    setMarkers(drawableTmp, false)
    startRendering()
  }

  private fun setMarkers(drawableTmp: Drawable, setNewMarkers: Boolean) {
    if (setNewMarkers) {
      rawMarkers.clear()
    }
    // Each marker's x,y is scaled onto the object, and every call gives it a fresh random id.
    val recalculatePointPosition = RecalculatePointPosition(context, drawableTmp, objectResource)
    for (marker in markers) {
      val position = recalculatePointPosition.calculateByScale(marker.x, marker.y)
      rawMarkers.add(BaseRawMarker(marker.name, position, UUID.randomUUID().toString()))
    }
    mPanoramaGLSurfaceView?.setRawMarkers(rawMarkers)
    mPanoramaGLSurfaceView?.setNorthRotation(northRotation)
  }

  private fun startRendering() {
    // The surface is added before the marker layout, so the clouds are drawn on top of it.
    addView(mPanoramaGLSurfaceView)
    mMarkerLayout = FrameLayout(context)
    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        .let {
          mMarkerLayout?.layoutParams = it
        }
    addView(mMarkerLayout)
    mMarkerLayout?.setBackgroundColor(Color.TRANSPARENT)
    mPanoramaGLSurfaceView?.setRawMarkers(rawMarkers)
    mPanoramaGLSurfaceView?.setViews(cloudCreator.viewHashMap)
    mPanoramaGLSurfaceView?.setMarkerLayout(mMarkerLayout)

    mPanoramaGLSurfaceView?.setUpdatePosListener(object : GameRenderer.OnUpdatePosListener {
      override fun updatePos(arr: FloatArray, marker: RawMarker, modelScale: Float) {
        cloudCreator.setScale(modelScale)
        var modelScaleTmp = modelScale
        // For example, modelScale 0.25 gives a view scale of 2.
        modelScaleTmp = 0.5f / modelScaleTmp
        var view: View? = null
        if (cloudCreator.viewHashMap.containsKey(marker.id)) {
          view = cloudCreator.viewHashMap[marker.id]
          view?.let {
            // A height of 0 means the view is not laid out yet, so it is positioned on a later
            // update.
            if (it.height == 0) {
              return
            }
            // Convert normalized screen coordinates to pixels, placing the cloud above the point
            val wid = mPanoramaGLSurfaceView?.width ?: 0
            val hei = mPanoramaGLSurfaceView?.height ?: 0
            // Maps arr[0] from -1..1 to 0..width and centres the view there, e.g. width 1000,
            // arr[0] 0.2 and view width 200 give 600 - 100 = 500.
            val x: Int = ((wid * (arr[0] + 1.0f)) / 2.0f).toInt() + (-it.width / 2)
            // Flips y and lifts the view so its scaled bottom edge sits on the point. For example,
            // height 800, arr[1] 0.5, view height 100 and scale 2 give 800 - 600 - 100 - 50 = 50.
            val y: Int = hei - ((hei * (arr[1] + 1.0f)) / 2.0f).toInt() + ((-it.height) + ((it.height * (1 - modelScaleTmp)) / 2).toInt())
            it.translationX = x.toFloat()
            it.translationY = y.toFloat()
            it.scaleX = modelScaleTmp
            it.scaleY = modelScaleTmp
            if (!runnableRunning) {
              downloadHandler.postDelayed(runnable, INTERVAL.toLong())
              runnableRunning = true
            }
          }
        } else {
          // The first update for an unknown marker id only creates and adds its cloud; positioning
          // starts on later updates.
          view = cloudCreator.createCloud(marker)
          mMarkerLayout?.addView(view)
        }
      }

      override fun execute(runnables: List<Runnable>) {
        (context as Activity).runOnUiThread(Runnable { runnables.forEach { it.run() } })
      }
    })
  }

  fun setMarkers(northOffset: Float, markers: List<Marker>) {
    this.markers = markers
    // For example, a northOffset of 0.25 gives 270 degrees.
    northRotation = (360f * (1f - northOffset)).toInt()
    // Without a drawable, the markers are only stored and are converted later in initPanoramaView.
    drawable?.let { setMarkers(it, true) }
  }

  fun setRawMarkers(rawMarkers: List<BaseRawMarker>) {
    this.rawMarkers = rawMarkers.toMutableList<RawMarker>()
    // The list is pushed to the surface view only once a drawable exists or the load has finished;
    // a later startRender clears it.
    drawable?.let { mPanoramaGLSurfaceView?.setRawMarkers(this.rawMarkers) } ?: run {
      if (photoLoaded) {
        mPanoramaGLSurfaceView?.setRawMarkers(this.rawMarkers)
      }
    }
  }

  fun setImage(imageResource: Int, cloudCreator: CloudCreator = BaseCloudCreator(context), statusListener: StatusListener? = null) {
    setImage(Photo.Resource(imageResource), cloudCreator, statusListener)
  }

  fun setImage(imageUrl: String, cloudCreator: CloudCreator = BaseCloudCreator(context), statusListener: StatusListener? = null) {
    setImage(Photo.Url(imageUrl), cloudCreator, statusListener)
  }

  fun setImage(drawable: Drawable, cloudCreator: CloudCreator = BaseCloudCreator(context), statusListener: StatusListener? = null) {
    this.drawable = drawable
    this.statusListener = statusListener
    // Setting the job to null cancels any pending load, because the drawable is used directly.
    downloadJob = null
    startRender(cloudCreator)
  }

  fun setImage(file: File, cloudCreator: CloudCreator = BaseCloudCreator(context), statusListener: StatusListener? = null) {
    setImage(Photo.File(file), cloudCreator, statusListener)
  }

  fun setImage(photo: Photo, cloudCreator: CloudCreator, statusListener: StatusListener? = null) {
    this.photo = photo
    // Clearing the drawable makes initGLSurfaceView load the photo instead of reusing an old
    // image.
    this.drawable = null
    this.statusListener = statusListener
    downloadJob = null
    startRender(cloudCreator)
  }

  fun setObjectResource(objectResource: Int) {
    this.objectResource = objectResource
    // Rebuilds the whole view with the current cloud creator.
    startRender(cloudCreator)
  }
}

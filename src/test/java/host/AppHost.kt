/*
 * Drives the app under Robolectric as a scripted user. start launches the manifest's launcher
 * activity, or the one named by the activity system property. step parses one text command, such
 * as tap, type, back, grant or mapclick, and acts on the views on screen. After start and after
 * each step, settle advances the main looper in short ticks while launching and finishing the
 * activities and services the app asks for. print then records the visible windows' texts, map
 * markers, new toasts, new speech and open permission requests. The back stack lives in task and
 * the running services in services.
 */
package host

import android.app.Activity
import android.app.Dialog
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.os.SystemClock
import android.view.InputDevice
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import androidx.test.platform.app.InstrumentationRegistry
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.TextView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.ar.sceneform.ArSceneView
import java.io.File
import java.io.PrintStream
import java.time.Duration
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowTextToSpeech
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.util.ReflectionHelpers

/**
 * The device for the app under Robolectric: it starts the launcher activity that the manifest declares (found
 * through the PackageManager), follows the activities and services that the app starts, and takes a user's
 * steps ([step]): taps, typing, Back, waiting, permission answers, the device's location and map gestures.
 * After each step it prints the current activity and the texts on screen. It holds no class of the app.
 */
class AppHost(private val out: PrintStream = System.out) {

    /**
     * Pairs an activity's controller with the request code it was started for; a negative code
     * means no result goes back to the activity below it.
     */
    private class Entry(val controller: ActivityController<out Activity>, val requestCode: Int) {
        val activity: Activity get() = controller.get()
    }

    private val app = RuntimeEnvironment.getApplication()
    private val sensors = app.getSystemService(SensorManager::class.java)
    private val device = shadowOf(app)
    /**
     * The back stack, with the top activity last: launch appends entries and followActivities
     * removes finished ones.
     */
    private val task = mutableListOf<Entry>()
    /**
     * Running services keyed by class name, so a second start of the same service reuses its
     * controller and only gets a new start command.
     */
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    private var serviceStartId = 0
    /**
     * Permission requests already answered; grant, deny and print pass over them.
     */
    private val answered = mutableSetOf<ShadowActivity.PermissionsRequest>()
    /**
     * Toast count at the last print; a toast is printed only when the count has grown since then.
     */
    private var toastsSeen = 0
    /**
     * The last spoken text printed, so repeating it is not printed again.
     */
    private var spokenSeen: String? = null
    /**
     * The activity and request code waiting for a qr step after the app asked for the zxing
     * scanner; cleared once answered.
     */
    private var scanner: Pair<Activity, Int>? = null

    /** The intents for activities outside the app (a browser, a maps app, a share sheet), in order. */
    val outside = mutableListOf<Intent>()

    /** The activity on top; the app is closed when none is left. */
    val activity: Activity get() = checkNotNull(task.lastOrNull()) { "the app is closed" }.activity

    /** The launcher activity's intent (or, with -Dactivity=<class>, that activity's); null when there is none. */
    fun launchIntent(): Intent? = System.getProperty("activity")?.let { Intent(Intent.ACTION_MAIN).setClassName(app, it) }
        ?: app.packageManager.getLaunchIntentForPackage(app.packageName)

    /**
     * Call this before any step: until it runs task is empty, and a step that reads activity fails
     * with "the app is closed".
     */
    fun start() {
        // The device's media player: whatever source the app hands it plays for two seconds
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(2000, 0) }
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)) // the compass that the sensor step turns
        launch(checkNotNull(launchIntent()) { "the manifest declares no launcher activity" }, -1)
        settle(SETTLE_MS)
        print()
    }

    /** Runs one step of the user (see StartApp), lets the app answer and prints the screen. */
    fun step(line: String) {
        out.println("> $line")
        // The first word names the step and the rest, trimmed, is its argument; a line without a
        // space gets an empty argument.
        val name = line.substringBefore(' ')
        val arg = line.substringAfter(' ', "").trim()
        // Examples: "swipe list up" drags up, and "swipe pager left" sets both up and sideways,
        // which drags left. "sensor 90" gives half = -π/4, so the rotation vector is (0, 0,
        // -0.707, 0.707), a turn of -90 degrees about z. "mapmove 52.1,21.0,14" takes zoom 14 from
        // the third comma part. "back" goes to the last shown dialog before the activity.
        when (name) {
            "tap" -> tap(arg)
            "tapid" -> click(viewWithId(arg))
            "swipe" -> swipe(viewWithId(arg.substringBefore(' ')), arg.endsWith(" up") || arg.endsWith(" left"), sideways = arg.endsWith(" left") || arg.endsWith(" right"))
            "pinch" -> pinch(viewWithId(arg.substringBefore(' ')), if (arg.endsWith(" out")) 1 else -1)
            "sensor" -> (Math.toRadians(-arg.toDouble()) / 2).let { half -> shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR))
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).setTimestamp(SystemClock.elapsedRealtimeNanos()).setValues(floatArrayOf(0f, 0f, sin(half).toFloat(), cos(half).toFloat())).build()) }
            "plane" -> (findViews { it is ArSceneView }.firstOrNull() as? ArSceneView ?: error("no AR view on screen")).reportTrackedPlane()
            "touch" -> swipe(viewWithId(arg), up = false, moves = 0)
            "type" -> (viewWithId(arg.substringBefore('=')) as TextView).apply { requestFocus(); text = arg.substringAfter('=') }
            "enter" -> (viewWithId(arg) as TextView).let { it.onEditorAction(it.imeOptions and EditorInfo.IME_MASK_ACTION) } // the keyboard's action key
            "recreate" -> { // a configuration change (e.g. rotation), the device in touch mode as the user's finger left it
                // Only the top activity is recreated; its entry keeps the same controller, which
                // then holds the new instance that activity returns.
                InstrumentationRegistry.getInstrumentation().setInTouchMode(true); task.last().controller.recreate() }
            "back" -> if (dialogs().isNotEmpty()) dialogs().last().onBackPressed() else activity.onBackPressed()
            "wait" -> settle(arg.toLong())
            "grant" -> answerPermissions(arg, true)
            "deny" -> answerPermissions(arg, false)
            "location" -> location(latLng(arg))
            "marker" -> map().let { it.performMarkerClick(marker(it, arg)) }
            "mapclick" -> map().performMapClick(latLng(arg))
            "maplongclick" -> map().performMapLongClick(latLng(arg))
            "mapmove" -> map().moveCameraByUser(CameraUpdateFactory.newLatLngZoom(latLng(arg), arg.split(',')[2].toFloat()))
            "qr" -> scanner?.let { (caller, requestCode) -> scanner = null
                // Clearing scanner first means one scan answers one request; the text comes back
                // as the SCAN_RESULT extra with RESULT_OK.
                shadowOf(caller).callOnActivityResult(requestCode, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", arg)) }
                ?: error("no camera scans a QR code")
            "print" -> Unit
            "png" -> png(File(arg))
            else -> error("unknown step: $line")
        }
        // Every step, print included, ends with a settle and a printed screen.
        settle(SETTLE_MS)
        print()
    }

    /** Lets the app work for [ms] (real and Robolectric time): runs the main looper and follows what it starts. */
    fun settle(ms: Long) {
        // The loop body runs at least once, so settle(0) still does one tick.
        val end = System.currentTimeMillis() + ms
        do {
            // Each tick moves Robolectric's clock by TICK_MS and then sleeps TICK_MS of real time,
            // so work on other threads gets time too; settle(300) does at most about 30 ticks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK_MS))
            // Frames are run only while an activity exists, because windows reads activity, which
            // throws on an empty task.
            if (task.isNotEmpty()) windows().forEach { frame(it) }
            followActivities()
            followServices()
            Thread.sleep(TICK_MS)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    // ---- activities and services that the app starts ----

    private fun launch(intent: Intent, requestCode: Int) {
        // The camera's scanner (zxing's SCAN intent) reads the code that the qr step holds up to it
        if (intent.action == "com.google.zxing.client.android.SCAN") return out.println("(the camera scans: qr <text>)")
            .also { scanner = activity to requestCode }
        // The device's speech engine has its voice data: the check passes
        if (intent.action == TextToSpeech.Engine.ACTION_CHECK_TTS_DATA) return shadowOf(activity)
            .callOnActivityResult(requestCode, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, Intent())
        // The class name comes from the explicit component, or from the package manager's
        // resolution for an implicit intent.
        val name = intent.component?.className ?: app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
        // A name that does not load as an Activity class leaves type null: a permission request is
        // dropped quietly, and any other intent is printed and added to outside.
        val type = name?.let { runCatching { Class.forName(it) }.getOrNull() }?.takeIf { Activity::class.java.isAssignableFrom(it) }
        // The system's permission dialog is shown as the question that grant and deny answer
        if (type == null) return if (intent.action == PackageManager.ACTION_REQUEST_PERMISSIONS) Unit
        else out.println("(an activity outside the app is asked for: $intent)").also { outside += intent }
        // clearFrom is the first task index to finish. CLEAR_TASK gives 0; CLEAR_TOP gives the
        // first activity of the same class, or -1 if there is none; anything else gives -1. For
        // example, with task [A, B, C], launching B with CLEAR_TOP finishes B and C, and a new B
        // is pushed.
        val clearFrom = when {
            intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 -> 0
            intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 -> task.indexOfFirst { type.isInstance(it.activity) }
            else -> -1
        }
        if (clearFrom >= 0) task.drop(clearFrom).forEach { it.activity.finish() }
        // The previous top is paused and stopped before the new one is set up; activities finished
        // just above stay in task until followActivities removes them.
        task.lastOrNull()?.controller?.pause()?.stop()
        @Suppress("UNCHECKED_CAST")
        task += Entry(Robolectric.buildActivity(type as Class<Activity>, intent).setup().windowFocusChanged(true), requestCode)
    }

    /**
     * Loops until a round starts nothing and the top activity is not finishing, because launching
     * or finishing one activity can start or finish others.
     */
    private fun followActivities() {
        while (true) {
            // The for-result queue is drained until null and reversed before launching, so the
            // last intent launched ends on top.
            val started = generateSequence { device.nextStartedActivityForResult }.toList().reversed()
            device.clearNextStartedActivities()
            started.forEach { launch(it.intent, it.requestCode) }
            // Finished activities below the top are destroyed at once and deliver no result; only
            // a finishing top hands its result back.
            task.filter { it.activity.isFinishing && it !== task.last() }.forEach { task.remove(it); it.controller.destroy() }
            val top = task.lastOrNull()?.takeIf { it.activity.isFinishing }
            if (top == null) {
                // If nothing finished on top, the loop stops unless this round launched something,
                // which may in turn finish or start more.
                if (started.isEmpty()) return else continue
            }
            task.remove(top)
            top.controller.pause().stop().destroy()
            val back = task.lastOrNull()?.controller ?: return out.println("(the app is closed)")
            // The activity below is restarted, receives the finished activity's result when it was
            // started for one, and then resumes: onActivityResult comes before onResume, as on a
            // device.
            back.restart()
            if (top.requestCode >= 0) shadowOf(back.get()).callOnActivityResult(
                top.requestCode, shadowOf(top.activity).resultCode, shadowOf(top.activity).resultIntent
            )
            back.resume()
        }
    }

    /**
     * Each started service is created on its first start and then given a start command; services
     * stopped by stopService or by stopSelf are then destroyed and forgotten.
     */
    private fun followServices() {
        generateSequence { device.nextStartedService }.toList().forEach { intent ->
            val name = intent.component?.className ?: app.packageManager.resolveService(intent, 0)?.serviceInfo?.name
            ?: return@forEach out.println("(a service outside the app is asked for: $intent)")
            @Suppress("UNCHECKED_CAST")
            val service = services.getOrPut(name) { Robolectric.buildService(Class.forName(name) as Class<Service>, intent).create() }
            // The 0 is the flags argument, and the start id grows by one with every start of any
            // service.
            service.withIntent(intent).startCommand(0, ++serviceStartId)
        }
        generateSequence { device.nextStoppedService }.forEach { services.remove(it.component?.className)?.destroy() }
        // filterValues builds a new map, so removing from services inside forEach is allowed.
        services.filterValues { shadowOf(it.get()).isStoppedBySelf }.forEach { (name, service) -> services.remove(name); service.destroy() }
    }

    // ---- the user's steps ----

    /** The view on screen with the id named [name] (an entry name of the app's table, or e.g. android:id/button1). */
    private fun viewWithId(name: String): View {
        // A name with a colon is a full resource name and is looked up as it is; any other name is
        // an id entry of the app's package. getIdentifier answers 0 when the id does not exist.
        val id = app.resources.getIdentifier(name, if (':' in name) null else "id", app.packageName)
        require(id != 0) { "no id $name" }
        // Only the top window's visible views are searched, so a view behind a dialog is not
        // found.
        return findViews { it.id == id }.firstOrNull() ?: error("no view $name on screen")
    }

    private fun tap(text: String) {
        val views = findViews { textOf(it) != null }
        // An exact text match wins over a case-insensitive substring match, and a content
        // description counts as text.
        val view = views.firstOrNull { textOf(it) == text } ?: views.firstOrNull { textOf(it)!!.contains(text, true) }
        if (view != null) return click(view)
        // When no view reads the text, the options menu and the menus of visible Toolbars are
        // searched for a visible item whose title contains the text, ignoring case.
        val menus: List<Menu> = listOfNotNull(shadowOf(activity).optionsMenu) + findViews { it is androidx.appcompat.widget.Toolbar }
            .map { (it as androidx.appcompat.widget.Toolbar).menu }
        val items = menus.map { menu -> (0 until menu.size()).map { menu to menu.getItem(it) } }.flatten()
        val (menu, item) = items.firstOrNull { it.second.isVisible && it.second.title?.toString().orEmpty().contains(text, true) }
            ?: error("nothing on screen reads $text")
        menu.performIdentifierAction(item.itemId, 0)
    }

    /** Clicks [view] as a finger does: its nearest clickable parent, or the list item it belongs to. */
    private fun click(view: View) {
        // Walks up from the view and stops at the first one that has a click listener or is
        // clickable. If a parent is an AdapterView, the row is clicked through performItemClick
        // instead. For example, a TextView inside a ListView row with no listeners climbs to the
        // row, and the list gets an item click at that row's position. A walk that reaches the
        // root without a clickable view clicks the original view.
        var v: View = view
        while (true) {
            val parent = v.parent
            if (v.hasOnClickListeners()) break
            if (parent is AdapterView<*>) {
                val position = parent.getPositionForView(v)
                parent.performItemClick(v, position, parent.getItemIdAtPosition(position))
                return
            }
            if (v.isClickable || parent !is View) break
            v = parent
        }
        (if (v.isClickable) v else view).performClick()
    }

    /** Drags a finger from the view's middle half the screen up or down, in small moves as a finger does (no move: a tap there). */
    private fun swipe(view: View, up: Boolean, moves: Int = 50, sideways: Boolean = false) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        // d is half the root view's height, or its width when sideways, and is negative for up or
        // left. With a root height of 1920 and up, d = -960, so move k of 50 sits at y - 960 * k /
        // 50.
        val d = (if (up) -1 else 1) * (if (sideways) view.rootView.width else view.rootView.height) / 2f
        val time = SystemClock.uptimeMillis()
        fun send(action: Int, step: Int) {
            // Every event shares the gesture's down time; only the event time moves on.
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x + (if (sideways) d * step / 50 else 0f), y + (if (sideways) 0f else d * step / 50), 0)
            event.source = InputDevice.SOURCE_TOUCHSCREEN
            view.rootView.dispatchTouchEvent(event)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        send(MotionEvent.ACTION_DOWN, 0)
        (1..moves).forEach { send(MotionEvent.ACTION_MOVE, it) }
        // UP is sent at the last position, so with moves = 0 (the touch step) DOWN and UP fall on
        // the same point, which makes a tap.
        send(MotionEvent.ACTION_UP, moves)
    }

    /** Two fingers on the view's middle move apart ([sign] 1) or together (-1). */
    private fun pinch(view: View, sign: Int) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        // The two pointers sit gap pixels left and right of the view's middle, because (2 * it -
        // 1) is -1 and then 1; while fingers is 1, only the first pointer counts.
        fun send(action: Int, fingers: Int, gap: Float) = view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, fingers,
            Array(2) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } },
            Array(2) { MotionEvent.PointerCoords().apply { x = at[0] + view.width / 2f + (2 * it - 1) * gap; y = at[1] + view.height / 2f; pressure = 1f } },
            0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0)).also { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        // With sign 1 the first finger goes down 50 px left of the middle, the second joins at gap
        // 50, and 20 moves widen the gap by 10 each up to 250. Sign -1 runs the gap from 250 down
        // to 50.
        send(MotionEvent.ACTION_DOWN, 1, 150f - sign * 100f)
        (0..20).forEach { send(if (it == 0) MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT) else MotionEvent.ACTION_MOVE, 2, 150f + sign * (it * 10f - 100f)) }
        send(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 150f + sign * 100f)
        send(MotionEvent.ACTION_UP, 1, 150f + sign * 100f)
    }

    private fun answerPermissions(names: String, grant: Boolean) {
        val request = shadowOf(activity).lastRequestedPermission?.takeIf { it !in answered }
        // Short names get the android.permission. prefix, as in "grant ACCESS_FINE_LOCATION";
        // naming none takes every permission of the open request.
        val permissions = names.split(' ').filter { it.isNotEmpty() }.map { if ('.' in it) it else "android.permission.$it" }
            .ifEmpty { request?.requestedPermissions?.toList() ?: error("no permission asked for or named") }.toTypedArray()
        // The device's permission state changes even when no request is open, so later checks see
        // it.
        if (grant) device.grantPermissions(*permissions) else device.denyPermissions(*permissions)
        request ?: return
        answered += request
        ReflectionHelpers.setField(activity, "mHasCurrentPermissionsRequest", false) // as the system's answer does
        // The results are read back from the device, so permissions of the request that were not
        // named keep their earlier state.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            request.requestedPermissions.map { app.checkSelfPermission(it) }.toIntArray())
    }

    /**
     * The same fix, with 5 m accuracy and stamped now, goes through both the GPS and the network
     * provider, so listeners on either one receive it.
     */
    private fun location(latLng: LatLng) {
        val manager = app.getSystemService(LocationManager::class.java)
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { provider ->
            shadowOf(manager).simulateLocation(Location(provider).apply {
                latitude = latLng.latitude
                longitude = latLng.longitude
                accuracy = 5f
                time = System.currentTimeMillis()
                elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
    }

    /**
     * Only the first two comma parts are read, so mapmove's third part (the zoom) is ignored here.
     */
    private fun latLng(text: String) = text.split(',').let { LatLng(it[0].trim().toDouble(), it[1].trim().toDouble()) }

    /** The visible marker titled [text] (else whose title contains it), or the nearest to [text] as <lat>,<lon>. */
    private fun marker(map: GoogleMap, text: String): Marker {
        val markers = map.markers.filter { it.isVisible }
        val point = runCatching { latLng(text) }.getOrNull()
        // Coordinates pick the marker with the least squared distance in degrees. For point
        // 52.0,21.0, a marker at 52.1,21.0 (0.01) beats one at 52.0,21.2 (0.04).
        return (if (point != null) markers.minByOrNull { (it.position.latitude - point.latitude).pow(2) + (it.position.longitude - point.longitude).pow(2) }
        else markers.firstOrNull { it.title == text } ?: markers.firstOrNull { it.title.orEmpty().contains(text, true) })
            ?: error("no marker $text on the map")
    }

    private fun map(): GoogleMap = (findViews { it is MapView }.firstOrNull() as? MapView ?: error("no map on screen")).mapForHost

    private fun png(file: File) {
        val decor = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from rejecting a window that has no size yet.
        val bitmap = Bitmap.createBitmap(decor.width.coerceAtLeast(1), decor.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        // Dialogs are drawn over the activity in the order they were shown, each one centred;
        // popups are not drawn.
        dialogs().map { it.window!!.decorView }.forEach { view ->
            canvas.save()
            canvas.translate((decor.width - view.width) / 2f, (decor.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        file.absoluteFile.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        out.println("(saved ${file.absolutePath})")
    }

    // ---- what is on screen ----

    private fun dialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** The windows on screen, the top one first: the popups (a field's drop-down list), the dialogs, then the activity. */
    private fun windows(): List<View> = popups() + dialogs().reversed().map { it.window!!.decorView } + activity.window.decorView

    /**
     * The views added to the window manager with the activity's window token and a type from 1000
     * to 1999, the sub-window range that popups use. The list is reversed so the latest one comes
     * first.
     */
    private fun popups(): List<View> = Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.filter {
        val params = it.layoutParams as? WindowManager.LayoutParams
        it.isShown && params != null && params.token == activity.window.decorView.windowToken && params.type in 1000..1999
    }.reversed()

    /** What a display frame does besides drawing: scrolling views (a drawer, a pager) move on. */
    private fun frame(view: View) {
        // computeScroll runs on every view in the tree, as drawing would call it, so views driven
        // by a scroller move on.
        view.computeScroll()
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { frame(group.getChildAt(it)) } }
    }

    /** The views on the top window that [match]: a user can't touch what a dialog covers. */
    private fun findViews(match: (View) -> Boolean): List<View> = visibleViews(windows().first()).filter(match)

    /**
     * A hidden view, or one entirely off screen, is left out together with its children; the order
     * is depth first, parent before children.
     */
    private fun visibleViews(view: View): List<View> =
        if (!view.isShown || !view.getGlobalVisibleRect(Rect())) emptyList()
        else listOf(view) + (0 until ((view as? ViewGroup)?.childCount ?: 0)).map { visibleViews((view as ViewGroup).getChildAt(it)) }.flatten()

    /** The id's entry name as tapid and type take it: android:id/<name> for the platform's ids. */
    private fun idName(id: Int): String = app.resources.getResourceEntryName(id).let {
        if (app.resources.getResourcePackageName(id) == "android") "android:id/$it" else it
    }

    /**
     * A TextView's non-blank text comes first, then the content description; a blank result
     * becomes null.
     */
    private fun textOf(view: View): String? = ((view as? TextView)?.text?.toString()?.takeIf { it.isNotBlank() }
        ?: view.contentDescription?.toString())?.takeIf { it.isNotBlank() }

    /** What the last print showed. */
    var screen = ""
        private set

    fun print() {
        // The screen is written to a buffer first, so screen holds exactly the text that goes to
        // out.
        val out = java.io.ByteArrayOutputStream().let { bytes -> PrintStream(bytes).also { printTo(it) } to bytes }
        screen = out.second.toString()
        this.out.print(screen)
    }

    private fun printTo(out: PrintStream) {
        if (task.isEmpty()) return out.println("(no activity: the app is closed)")
        // Windows are listed top first; popups and dialogs both print as "dialog:".
        windows().forEach { window ->
            out.println(if (window === activity.window.decorView) "activity: ${activity.javaClass.name}" else "dialog:")
            // Each visible view with a text, or with a hint in an empty field, prints as its id
            // name, or - when it has none. Checkable buttons add (on) or (off).
            visibleViews(window).forEach { view ->
                val name = if (view.id == View.NO_ID) "-" else runCatching { idName(view.id) }.getOrDefault("-")
                val hint = (view as? TextView)?.takeIf { it.text.isEmpty() }?.hint?.let { "[$it]" }
                val checked = (view as? CompoundButton)?.let { if (it.isChecked) " (on)" else " (off)" }.orEmpty()
                (textOf(view) ?: hint)?.let { out.println("  $name: ${it.replace('\n', ' ')}$checked") }
            }
        }
        // Every map on any window lists its visible markers by title, or as ?@lat,lon for an
        // untitled marker.
        windows().map { visibleViews(it) }.flatten().filterIsInstance<MapView>().forEach { view ->
            out.println("map: " + view.mapForHost.markers.filter { it.isVisible }.joinToString { it.title ?: "?@${it.position.latitude},${it.position.longitude}" })
        }
        // Only the latest toast is printed, even if several were shown since the last print.
        if (ShadowToast.shownToastCount() > toastsSeen) out.println("toast: ${ShadowToast.getTextOfLatestToast()}")
        toastsSeen = ShadowToast.shownToastCount()
        ShadowTextToSpeech.getLastTextToSpeechInstance()?.let { shadowOf(it).lastSpokenText }?.takeIf { it != spokenSeen }?.let {
            out.println("spoken: $it")
            spokenSeen = it
        }
        // An unanswered request is printed on every screen until grant or deny answers it.
        shadowOf(activity).lastRequestedPermission?.takeIf { it !in answered }?.let {
            out.println("asks for permission: ${it.requestedPermissions.joinToString()} (grant / deny)")
        }
    }

    private companion object {
        /**
         * TICK_MS is both the looper step and the real sleep in settle; SETTLE_MS is the settle
         * run after start and after each step.
         */
        const val TICK_MS = 10L
        const val SETTLE_MS = 300L
    }
}

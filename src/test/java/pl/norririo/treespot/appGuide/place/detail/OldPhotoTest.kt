/*
 * Follows a place's old photo from the place detail to its map with a compass, then to the AR
 * screen. There the photo is stood at the bearing it was taken from. Finally the library's two
 * photo activities are opened with the same photo. Fake locations and sensor readings drive the
 * compass and the AR placement. The scene is searched by node name to measure where the photo
 * stands relative to the user.
 */
package pl.norririo.treespot.appGuide.place.detail

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.ar.sceneform.Node
import com.google.ar.sceneform.NodeParent
import com.google.ar.sceneform.ux.ArFragment
import host.AppTest
import kotlin.math.atan2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import pl.norririo.library.beacon_audio_manager_library.R
import pl.norririo.library.old_photo_library.getOldPhoto
import pl.norririo.library.old_photo_library.scrollable_photo.ScrollablePhotoActivity
import pl.norririo.library.old_photo_library.simple_photo.SimplePhotoActivity

class OldPhotoTest : AppTest() {

    /**
     * Depth-first search by node name. A direct child is preferred, then the first match among the
     * children's subtrees, and null if there is none.
     */
    private fun NodeParent.find(name: String): Node? =
        children.firstOrNull { it.name == name } ?: children.mapNotNull { it.find(name) }.firstOrNull()

    @Test
    fun aPlacesOldPhotoOpensItsMapWithATurningCompassAndAtThePointTheArScreenPlacesThePhotoByItsBearing() {
        startOnHome()
        steps("tap Places", "tap All places", "wait 1000", "tap Church in Sianki", "wait 1500")
        var screen = steps("swipe place_info_pager left", "swipe place_info_pager left", "tap This object has an old photo", "wait 1000")
        assertTrue(screen, screen.contains("map: Church in Sianki"))
        // 311 m north of where the photo was taken: the compass turns with the phone, pointing there
        screen = steps("grant", "location 49.0200,22.8138", "wait 1500", "marker Church in Sianki")
        // At 311 m the photo cannot be shown yet, so no show_photo control appears.
        assertTrue(screen, screen.contains("place_name: Church in Sianki") && screen.contains("distance_text: 311 m") && !screen.contains("show_photo"))
        val compass = host.activity.findViewById<View>(R.id.compass_view)
        steps("sensor 0")
        val north = compass.rotation
        steps("sensor 90")
        // Turning the phone by 90° must turn the compass back by 90°. Adding 360 and taking the
        // remainder keeps the difference in 0 to 360, so -270 also counts as 90.
        assertEquals(90f, (north - compass.rotation + 360f) % 360f, 1.5f)

        // At the point, the AR screen stands the photo at its bearing (47.6°) less the compass's (10°)
        screen = steps("location 49.0172,22.8138", "wait 1500", "tap Show photo", "wait 1000")
        assertTrue(screen, screen.contains("info_text: Find a flat surface"))
        screen = steps("plane", "wait 500", *Array(50) { "sensor 10" }, "wait 1000")
        assertTrue(screen, screen.contains("info_text: Drag with your finger to fit the photo")) // the hint after the photo stands
        val ar = host.activity as AppCompatActivity
        val scene = (ar.supportFragmentManager.findFragmentById(R.id.ux_fragment) as ArFragment).arSceneView.scene
        // The photo frame's offset from the user's circle, in world coordinates.
        val photo = scene.find("photoFrame")!!.worldPosition - scene.find("userCircle")!!.worldPosition
        // atan2(x, -z) gives the angle clockwise from the scene's -z axis, which the test takes as
        // north. 47.6° less 10° gives the expected 37.6°, within 3°.
        assertEquals(37.6, Math.toDegrees(atan2(photo.x.toDouble(), -photo.z.toDouble())), 3.0)

        // The library's simple and before/after photo screens
        val oldPhoto = ar.intent.extras!!.getOldPhoto()!!
        SimplePhotoActivity.startActivity(ar, oldPhoto)
        screen = steps("wait 1500")
        assertTrue(screen, screen.startsWith("activity: ${SimplePhotoActivity::class.java.name}"))
        // The same photo is given as both the before and the after picture.
        ScrollablePhotoActivity.load(host.activity, oldPhoto.photo, oldPhoto.photo)
        screen = steps("wait 1500")
        assertTrue(screen, screen.startsWith("activity: ${ScrollablePhotoActivity::class.java.name}"))
        // The activity must still be open after loading and not close at once.
        assertFalse(host.activity.isFinishing)
    }
}

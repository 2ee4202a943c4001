/*
 * Covers the 3D models list: its order, its search, the placeholder model for a place without one,
 * and touch gestures on the scene view. It also checks that the model is placed on an AR plane
 * when the device reports AR. Without AR the model is read from the scene view found by id. With
 * AR the ArSceneView is found by walking the view tree.
 */
package pl.norririo.treespot.appGuide.models3d

import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import com.google.ar.sceneform.AnchorNode
import com.google.ar.sceneform.ArSceneView
import com.google.ar.sceneform.SceneView
import com.google.ar.sceneform.ux.TransformableNode
import host.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.norririo.treespot.appGuide.R

class Models3dTest : AppTest() {

    private fun names(screen: String) = Regex("item_name: (.+)").findAll(screen).map { it.groupValues[1] }.toList()

    /**
     * Expects exactly one TransformableNode among the scene's direct children, and single throws
     * if there is none or more than one.
     */
    private fun sceneModel() = host.activity.findViewById<SceneView>(R.id.model_scene_view).scene.children.filterIsInstance<TransformableNode>().single()

    @Test
    fun theListIsSearchedAPlaceWithoutAModelGetsThePlaceholderAndTheModelTurnsWithADragAndScalesWithAPinchInTheSceneViewAndOpensThePlace() {
        startOnHome()
        var screen = steps("tap 3D models", "wait 1000")
        assertEquals(screen, listOf("Church in Beniowa", "Church in Sianki", "Manor in Sianki", "Uzhok Pass"), names(screen))
        // A place with no model of its own shows the placeholder model
        steps("tap Uzhok Pass", "wait 2000")
        assertTrue(sceneModel().renderable != null)
        screen = steps("back", "tap Search", "type search_src_text=Manor", "wait 800")
        assertEquals(screen, listOf("Manor in Sianki"), names(screen))

        // No AR on this device: the model stands in the scene view
        steps("tap Manor in Sianki", "wait 2000")
        val model = sceneModel()
        assertTrue(host.activity.findViewById<SceneView>(R.id.model_scene_view).isShown && model.renderable != null)
        // The components are copied into a list now, so the later check compares these numbers
        // with the ones after the swipe.
        val rotation = model.localRotation.let { listOf(it.x, it.y, it.z, it.w) }
        val scale = model.localScale.x
        steps("swipe model_scene_view right")
        assertNotEquals(rotation, model.localRotation.let { listOf(it.x, it.y, it.z, it.w) })
        steps("pinch model_scene_view out")
        // The pinch must raise the x scale to more than one and a half times its value before, and
        // the failure message shows the scale reached.
        assertTrue("${model.localScale.x}", model.localScale.x > scale * 1.5f)

        screen = steps("tap Place details", "wait 1500")
        assertTrue(screen, screen.contains("item_detail_name: Manor in Sianki"))
    }

    /**
     * Depth-first search of the view tree for the first ArSceneView. A view that is not a
     * ViewGroup counts as having no children and gives null.
     */
    private fun View.arView(): ArSceneView? =
        this as? ArSceneView ?: (0 until ((this as? ViewGroup)?.childCount ?: 0)).mapNotNull { (this as ViewGroup).getChildAt(it).arView() }.firstOrNull()

    @Test
    fun onADeviceWithArTheModelStandsOnTheFirstTrackedPlane() {
        // Reports the AR camera feature to the package manager before the app starts, so the app
        // takes its AR path.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_AR, true)
        startOnHome()
        var screen = steps("tap 3D models", "wait 1000", "tap Church in Beniowa", "wait 2000")
        // An info text is shown until a plane is found, and it is gone once the model stands.
        assertTrue(screen, screen.contains("info_text: "))
        screen = steps("plane", "wait 1000")
        // The scene must hold exactly one anchor node, and that node must hold the model as its
        // only child.
        val model = host.activity.window.decorView.arView()!!.scene.children.filterIsInstance<AnchorNode>().single().children.single()
        assertTrue(screen, !screen.contains("info_text: ") && model is TransformableNode && model.renderable != null)
    }
}

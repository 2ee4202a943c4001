package pl.norririo.treespot.appGuide.models3d

import com.google.ar.sceneform.ux.ArFragment

/**
 * The AR view of the 3D model screen (R.id.ux_fragment): Sceneform's ArFragment, whose scene and
 * transformation system Model3DFragment uses.
 */
class LightArFragment : ArFragment()

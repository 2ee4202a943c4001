/*
 * Three view states for the audio guide; only PREPARING carries item id, url and name.
 */
package pl.norririo.framework.treespot_audioguide_framework.service

sealed class AudioGuideState {
    object NORMAL : AudioGuideState()
    class PREPARING(val itemId: Int, val url: String, val name: String) : AudioGuideState()
    object LISTENING : AudioGuideState()
}

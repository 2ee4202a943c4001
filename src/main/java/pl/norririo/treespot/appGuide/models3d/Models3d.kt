/*
 * Raw place ids that select a specific model in Model3DFragment.
 */
package pl.norririo.treespot.appGuide.models3d

object Models3d {
    const val cerkiewBeniowaId = 28
    const val cerkiewSiankiId = 25
    const val dworSiankiId = 27
}

/*
 * Loads one panorama onto a PanoramaView, preferring a file cached under the panorama file
 * provider and falling back to the XXLARGE remote image. Both paths first set the sphere model and
 * then pass the same cloud creator and listener.
 */
package pl.norririo.treespot.appGuide.panoramas.detail

import pl.norririo.framework.core_treespot_framework.file.FileSettings
import pl.norririo.framework.core_treespot_framework.file.FileType
import pl.norririo.library.panorama_view.PanoramaView
import pl.norririo.library.panorama_view.StatusListener
import pl.norririo.library.panorama_view.viewer.cloudCreator.BaseCloudCreator
import pl.norririo.library.panorama_view.viewer.cloudCreator.CloudCreator
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider

class PanoramaPicture(private val multimediaId: Int) {

    /**
     * Getter, so the URL is built anew on each read.
     */
    val url get() = UrlProvider.getItemPictureUrl(multimediaId, ImageSize.XXLARGE)
    /**
     * File key looked up in applyOn, for example id 42 gives "42.jpg".
     */
    val name get() = "$multimediaId.jpg"

    fun applyOn(
        panoramaView: PanoramaView, fileSettings: FileSettings,
        cloudCreator: CloudCreator = BaseCloudCreator(panoramaView.context),
        statusListener: StatusListener? = null
    ) {
        val panoramaFile = fileSettings.getFileProvider(FileType.PANORAMA)[name]
        panoramaView.setObjectResource(R.raw.sphere)
        // A null entry or a file absent from disk both fall back to the URL.
        if (panoramaFile != null && panoramaFile.exists()) {
            panoramaView.setImage(panoramaFile, cloudCreator, statusListener)
        } else {
            panoramaView.setImage(url, cloudCreator, statusListener)
        }
    }
}

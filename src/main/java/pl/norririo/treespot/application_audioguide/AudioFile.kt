/*
 * Chooses where an audio track plays from: a stored .mp3 in the audio directory, when the provider
 * finds one named after the address's last segment, otherwise the address itself as a URL.
 */
package pl.norririo.treespot.application_audioguide

import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.framework.core_treespot_framework.file.FileType

sealed class AudioFile {

    class Url(val url: String) : AudioFile()
    class File(val path: String) : AudioFile()

    companion object {

        fun loadAudio(uri: String): AudioFile {
            // For example, "guide/track7" gives "track7", which is checked as "track7.mp3" and
            // opened from the audio directory when present.
            val fileName = uri.split("/").last()
            val fileExist = { file: String, type: FileType ->
                TreespotApplication
                    .fileSettings
                    .getFileProvider(type)
                    .exists("$file.mp3")
            }

            return if (fileExist(fileName, FileType.AUDIO)) {
                File(FileType.AUDIO.directoryName + "/" + fileName + ".mp3")
            } else {
                Url(uri)
            }
        }
    }

}

/*
 * Holds what the audio dialog shows: place name, category id, address and loaded audio.
 */
package pl.norririo.treespot.application_audioguide.dialog

import pl.norririo.treespot.application_audioguide.AudioFile

data class AudioDialogViewState(
    val name: String,
    val categoryId: Int,
    val address: String,
    val audioFile: AudioFile
)

package pl.norririo.framework.treespot_audioguide_framework.settings

import pl.norririo.library.audio_manager_library.service.AudioguideMode

/**
 * Audio guide settings of an app; places are taken in order unless the app says otherwise.
 */
abstract class AbstractAudioGuideSettings {
    open val audioGuideOrderType: AudioguideMode = AudioguideMode.WITH_ORDER
}

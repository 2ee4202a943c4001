/*
 * Sets this app's audio guide mode to WITH_ORDER by overriding audioGuideOrderType.
 */
package pl.norririo.treespot.application_audioguide.moduleConfiguration

import pl.norririo.framework.treespot_audioguide_framework.settings.AbstractAudioGuideSettings
import pl.norririo.library.audio_manager_library.service.AudioguideMode

object AudioGuideSettings : AbstractAudioGuideSettings() {

    override val audioGuideOrderType: AudioguideMode = AudioguideMode.WITH_ORDER
}

/*
 * Runs the app's start-up work behind a splash layout and then hands off to the intro screen.
 * initStartTasks, a suspend function, loads tiles from assets, lets each app component run its own
 * start tasks, records the first run and starts the background service. onFinished waits two
 * seconds and opens the intro activity in a fresh task.
 */
package pl.norririo.treespot.dolinaGornegoSanu.baseScreens.splash

import android.content.Intent
import android.os.Bundle

import kotlin.time.seconds

import pl.norririo.framework.core_treespot_framework.splash.AbstractSplashActivity
import pl.norririo.treespot.appGuide.TileProvider
import pl.norririo.treespot.application_core.ApplicationPreferences
import pl.norririo.treespot.dolinaGornegoSanu.App
import pl.norririo.treespot.dolinaGornegoSanu.R
import pl.norririo.treespot.dolinaGornegoSanu.navigation.intro.SingleStackIntroActivity
import pl.norririo.treespot.dolinaGornegoSanu.service.BackgroundTaskService

class SplashActivity : AbstractSplashActivity() {

    override val layoutId: Int = R.layout.activity_splash

    override fun onFinished(data: Bundle?) {
        delayFor(2.seconds)
        val intent = Intent(this, SingleStackIntroActivity::class.java)
        // Together these flags start the intro screen in a cleared task, so going back does not
        // return to the splash.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
            Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        // Zero for both animations turns off the transition between splash and intro.
        overridePendingTransition(0, 0)
    }

    override suspend fun initStartTasks(data: Bundle?) {
        TileProvider.provider.loadTilesFromAssets()
        // A null bundle is replaced with an empty one, so components and the service never receive
        // null.
        App.components.forEach { it.initStartTasks(data ?: Bundle()) }
        // Once set to true the flag is never reset here, so later launches skip the write.
        if (!ApplicationPreferences().wasFirstTimeRun) {
            ApplicationPreferences().wasFirstTimeRun = true
        }
        BackgroundTaskService.start(this, data ?: Bundle())
    }
}

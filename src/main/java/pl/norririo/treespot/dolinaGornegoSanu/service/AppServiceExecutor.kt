/*
 * Starts BackgroundTaskService with the application context and passes the caller's bundle through
 * unchanged.
 */
package pl.norririo.treespot.dolinaGornegoSanu.service

import android.os.Bundle
import pl.norririo.framework.core_treespot_framework.backgroundTask.BackgroundTaskExecutor
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication

class AppServiceExecutor : BackgroundTaskExecutor {
    override fun execute(bundle: Bundle) {
        BackgroundTaskService.start(TreespotApplication.application, bundle)
    }
}

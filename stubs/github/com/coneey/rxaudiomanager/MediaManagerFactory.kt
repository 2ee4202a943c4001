/*
 * Stand-in for the media manager library github.com.coneey.rxaudiomanager, which no registry serves:
 * one shared SimpleMediaManager for the app, so that a screen can stop what another one started.
 */
package github.com.coneey.rxaudiomanager

import android.app.Application
import android.content.Context
import github.com.coneey.rxaudiomanager.serviceMediaManager.ServiceMediaManager
import github.com.coneey.rxaudiomanager.simpleMediaManager.SimpleMediaManager

object MediaManagerFactory {

    private var mediaManager: SimpleMediaManager? = null
    private var serviceMediaManager: ServiceMediaManager? = null

    @JvmStatic
    @Synchronized
    fun getMediaManager(context: Context): SimpleMediaManager =
        mediaManager ?: SimpleMediaManager(context.applicationContext).also { mediaManager = it }

    @JvmStatic
    @Synchronized
    fun getServiceMediaManager(application: Application): ServiceMediaManager =
        serviceMediaManager ?: ServiceMediaManager(application).also { serviceMediaManager = it }
}

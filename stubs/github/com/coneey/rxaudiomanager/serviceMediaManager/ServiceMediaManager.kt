/*
 * Stand-in for the media manager library's ServiceMediaManager (github.com.coneey.rxaudiomanager),
 * which no registry serves. The code only creates it (AudioGuideStreamingViewModel's lazy value is
 * never read), so it has no members.
 */
package github.com.coneey.rxaudiomanager.serviceMediaManager

import android.app.Application

class ServiceMediaManager internal constructor(application: Application)

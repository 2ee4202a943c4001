package pl.norririo.framework.core.init

import android.content.Context

/**
 * The application's identity and context, set by the application at start.
 */
object Core {
    var APP_ID: String = ""
    var APP_VERSION: String = ""
    lateinit var appContext: Context
}

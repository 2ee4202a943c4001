package pl.norririo.framework.core.init

import android.content.Context

/**
 * App-wide values, set by the app when it starts.
 */
object Core {
    lateinit var appContext: Context
}

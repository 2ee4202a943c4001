/*
 * Turns an Android context into the AppNavigation that screens use.
 */
package pl.norririo.treespot.application_core.app

import android.content.Context

interface AppNavigationFactory {
    fun fromContext(context: Context): AppNavigation
}

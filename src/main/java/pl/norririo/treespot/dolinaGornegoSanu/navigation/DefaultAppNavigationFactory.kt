/*
 * Builds an AppNavigation from any Context with OutsideActivityAppNav. Its QR-opening action is
 * empty, so that action does nothing here.
 */
package pl.norririo.treespot.dolinaGornegoSanu.navigation

import android.content.Context
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationFactory
import pl.norririo.treespot.dolinaGornegoSanu.navigation.appNav.OutsideActivityAppNav

class DefaultAppNavigationFactory : AppNavigationFactory {

    override fun fromContext(context: Context): AppNavigation {
        return OutsideActivityAppNav(context) {}
    }
}

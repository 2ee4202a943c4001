package pl.norririo.treespot.application_core.app

/**
 * An activity through which its screens navigate.
 */
interface AppNavigationProvider {
    val appNavigation: AppNavigation
}

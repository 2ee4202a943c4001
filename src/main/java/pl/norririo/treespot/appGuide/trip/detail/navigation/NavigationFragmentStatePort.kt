package pl.norririo.treespot.appGuide.trip.detail.navigation

/**
 * Told by NavigationFragment when the navigation has finished and its panel is hidden.
 */
interface NavigationFragmentStatePort {
    fun navigationFinished()
}

package pl.norririo.treespot.guideCommon.navigation

/**
 * Routes on the trail network. The map's feature view model takes it; nothing calls it yet.
 */
interface NavigationRepository

package pl.norririo.treespot.navFrameworkRepository.navigation

import pl.norririo.framework.core_treespot_framework.router.base.ControlledRouter
import pl.norririo.treespot.guideCommon.navigation.NavigationRepository

/**
 * Bound in the Koin module; nothing calls it yet.
 */
class RouterNavigationRepository(private val controlledRouter: ControlledRouter) : NavigationRepository

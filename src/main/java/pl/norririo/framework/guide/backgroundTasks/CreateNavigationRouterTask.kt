package pl.norririo.framework.guide.backgroundTasks

import pl.norririo.framework.core_database.controlledDatabase.ControlledDatabase
import pl.norririo.framework.core_treespot_framework.tasks.TreespotTaskConstants

/**
 * The router that navigation finds its routes with: the app's router of the trail network.
 */
class CreateNavigationRouterTask(database: ControlledDatabase) :
    CreateRouterTask(database, TreespotTaskConstants.CREATE_NAVIGATION_ROUTER_TASK)

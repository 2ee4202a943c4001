package pl.norririo.framework.core_treespot_framework.tasks

import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences

/**
 * A component's service tasks.
 */
abstract class CoreTreespotServiceTaskProvider(
    protected val synchronizationPreferences: SynchronizationPreferences
) : ServiceTaskProvider

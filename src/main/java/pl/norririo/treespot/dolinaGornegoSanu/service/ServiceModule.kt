/*
 * Koin module with one singleton ServiceTaskProvider, built from the SynchronizationPreferences
 * that the container resolves.
 */
package pl.norririo.treespot.dolinaGornegoSanu.service

import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences
import pl.norririo.framework.core_treespot_framework.tasks.ServiceTaskProvider

object ServiceModule {
    private val serviceModule = module {

        single<ServiceTaskProvider> { TreespotServiceTaskProvider(get<SynchronizationPreferences>()) }

    }

    /**
     * Calling ServiceModule() returns the same module instance on every call.
     */
    operator fun invoke(): Module = serviceModule
}

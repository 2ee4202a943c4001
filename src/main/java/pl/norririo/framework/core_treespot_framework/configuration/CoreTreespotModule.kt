/*
 * Holds the Koin module that registers one shared SynchronizationPreferences built from the
 * Android context; invoking the object returns that module.
 */
package pl.norririo.framework.core_treespot_framework.configuration

import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import pl.norririo.framework.core_treespot_framework.settings.cache.SynchronizationPreferences

/**
 * The framework's own definitions.
 */
object CoreTreespotModule {
    private val coreTreespotModule = module {
        single { SynchronizationPreferences(androidContext()) }
    }

    operator fun invoke(): Module = coreTreespotModule
}

/*
 * Koin bindings for the weather screen: one shared WeatherApi, injected into each
 * WeatherViewModel.
 */
package pl.norririo.treespot.dolinaGornegoSanu.weather

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

object WeatherModule {
    private val weatherModule = module {
        single { WeatherApi() }
        viewModel { WeatherViewModel(get()) }
    }

    /**
     * Lets callers get the module by writing WeatherModule().
     */
    operator fun invoke(): Module = weatherModule
}

package pl.norririo.library.navigationViewLibrary

import com.github.alvezo.coroutinePermission.CoroutinePermissions
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

internal object NavigationViewModuleDefinition : (Module) -> Unit {

    override fun invoke(module: Module) {
        with(module) {
            // Koin builds the view model; permissions come from CoroutinePermissions.instance
            // instead of the module graph.
            viewModel { NavigationViewModel(CoroutinePermissions.instance) }
        }
    }
}

/*
 * Lets ViewModelProvider build view models by looking them up in the global Koin context.
 */
package pl.norririo.treespot.coretreespotbridge.extensions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import org.koin.core.context.KoinContextHandler
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Creates the view models that the Koin modules define.
 */
class KoinViewModelFactory(
    private val qualifier: Qualifier? = null,
    private val parameters: (() -> DefinitionParameters)? = null
) : ViewModelProvider.Factory {

    /**
     * The class becomes a KClass key, and the qualifier and lazy parameters pass to Koin
     * unchanged, so the class must be declared in a loaded module.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        KoinContextHandler.get().get(modelClass.kotlin, qualifier, parameters)
}

/*
 * Lazily supplies Koin-built ViewModels to a Fragment from a chosen ViewModelStore instead of the
 * fragment's own. The navGraphViewModel variants take the store of a navigation graph's back-stack
 * entry, so fragments in that graph share one instance. Each function hands KoinViewModelFactory,
 * with the qualifier and parameters, to createViewModelLazy. The store and the ViewModel are
 * resolved only on first access, and getViewModelStoreOwner throws if the graph isn't on the back
 * stack.
 */
package pl.norririo.treespot.coretreespotbridge.extensions

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

inline fun <reified VM : ViewModel> Fragment.navGraphViewModel(
    @IdRes navGraphId: Int,
    qualifier: Qualifier? = null,
    noinline parameters: (() -> DefinitionParameters)? = null,
): Lazy<VM> = createViewModelLazy(
    viewModelClass = VM::class,
    storeProducer = {
        findNavController().getViewModelStoreOwner(navGraphId).viewModelStore
    },
    factoryProducer = {
        KoinViewModelFactory(qualifier, parameters)
    },
)

inline fun <reified VM : ViewModel> Fragment.navGraphViewModel(
    noinline controllerProducer: () -> NavController,
    @IdRes navGraphId: Int,
    qualifier: Qualifier? = null,
    noinline parameters: (() -> DefinitionParameters)? = null,
): Lazy<VM> = createViewModelLazy(
    viewModelClass = VM::class,
    storeProducer = {
        controllerProducer.invoke().getViewModelStoreOwner(navGraphId).viewModelStore
    },
    factoryProducer = {
        KoinViewModelFactory(qualifier, parameters)
    },
)

/**
 * Takes any store, letting the ViewModel be shared with the store's other users.
 */
inline fun <reified VM : ViewModel> Fragment.storeViewModel(
    noinline storeProducer: () -> ViewModelStore,
    qualifier: Qualifier? = null,
    noinline parameters: (() -> DefinitionParameters)? = null,
): Lazy<VM> = createViewModelLazy(
    viewModelClass = VM::class,
    storeProducer = storeProducer,
    factoryProducer = {
        KoinViewModelFactory(qualifier, parameters)
    },
)

/*
 * Builds an empty Koin module; invoke lets callers write CategoriesModule().
 */
package pl.norririo.treespot.appCategories.moduleConfiguration

import org.koin.dsl.module

object CategoriesModule {

    operator fun invoke() = module {
    }
}

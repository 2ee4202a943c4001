/*
 * Drives the trip modifier screen's state and keeps a cached copy of the trip categories. Modifier
 * results are pushed into mutableResultData, and scanMap folds each one into the previous
 * ModifierViewState to produce viewStateData. Categories load once into a CompletableDeferred.
 * resetCategories waits on that deferred, so its reset only happens after getCategories has filled
 * it.
 */
package pl.norririo.treespot.appGuide.trip.modifier

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.liveData.scanMap
import pl.norririo.treespot.appCategories.viewEntity.CategoryHierarchyParent
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewResult
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewState
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.category.repository.CategoryRepository
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.ModifiersViewModel
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

class TripModifiersViewModel(
    private val categoryRepository: CategoryRepository,
    modifierRepository: ModifierRepresentationRepository
) : ModifiersViewModel(modifierRepository) {

    /**
     * This is a mediator so it can observe mutableResultData. It is exposed read-only through
     * viewStateData.
     */
    private val mutableViewStateData = MediatorLiveData<ModifierViewState>()
    val viewStateData: LiveData<ModifierViewState> = mutableViewStateData

    private val mutableResultData = MutableLiveData<ModifierViewResult>()

    private val categories = CompletableDeferred<List<CategoryHierarchyParent>>()

    init {
        // The scan starts from an empty ModifierViewState, so the first emitted state comes from
        // ModifierViewState() combined with the first result.
        mutableViewStateData.scanMap(
            ModifierViewState(),
            mutableResultData,
            ::mapToViewState
        )
    }

    override fun getCategoryType(): CategoryType {
        return CategoryType.TRIP
    }

    private fun mapToViewState(
        lastViewState: ModifierViewState,
        result: ModifierViewResult
    ): ModifierViewState {
        // The reduction is left to the result, which gets the previous state as input, so
        // successive results build on each other.
        return result.toViewState(lastViewState)
    }

    override fun onModifiersLoaded(
        representations: List<ModifierViewRepresentation>,
        modifiers: List<ItemModifier>
    ) {
        // postValue can be called from a background thread and is delivered later on the main
        // thread. If several posts happen before delivery, only the last one arrives.
        mutableResultData.postValue(
            ModifierViewResult.Loaded(
                modifiers = representations
            )
        )
    }

    override fun clearModifiers(defaultModifiers: List<ItemModifier>) {
        // Direct assignment must run on the main thread and emits at once, so it can land before
        // an earlier postValue from onModifiersLoaded.
        mutableResultData.value = ModifierViewResult.ResetToDefault(
            defaultModifiers = defaultModifiers
        )
    }

    // Loads the category hierarchy once; later calls reuse the completed result.
    suspend fun getCategories(): List<CategoryHierarchyParent> {
        // Two calls can both pass this check before either completes, and then both query the
        // repository. The later complete() returns false and its list is dropped.
        if (!categories.isCompleted) {
            categoryRepository
                .getCategories(
                    categoryType = getCategoryType()
                )
                .let { categoryHierarchy ->
                    when (categoryHierarchy) {
                        is CategoryHierarchy.Double -> {
                            categoryHierarchy
                                .categories
                                .map {
                                    // Each top-level category becomes a parent, and its own child
                                    // categories become its children.
                                    CategoryHierarchyParent(
                                        parent = it,
                                        children = it.children
                                    )
                                }
                                .let {
                                    categories.complete(it)
                                }
                        }
                        is CategoryHierarchy.Single -> {
                            TODO()
                        }
                    }
                }
        }

        // If the deferred is already completed, this returns at once.
        return categories.await()
    }

    fun resetCategories() {
        // The reset suspends until the categories are loaded, so calling it before getCategories
        // delays the reset instead of skipping it.
        launch {
            // The flags are changed in place on the cached objects, so any list already returned
            // by getCategories shows the reset.
            categories.await().forEach { parent ->
                parent.isChecked = true

                parent.children.forEach { child ->
                    child.isChecked = true
                }
            }
        }
    }
}

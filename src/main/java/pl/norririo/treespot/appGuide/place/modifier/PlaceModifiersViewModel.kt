/*
 * Publishes the place modifier screen state through viewStateData. Each ModifierViewResult is
 * combined with the previous ModifierViewState to produce the next one. Results come from the
 * ModifiersViewModel callbacks, which report loaded representations or a reset to defaults. The
 * place category hierarchy is fetched once and cached in a CompletableDeferred that getCategories
 * and resetCategories share.
 */
package pl.norririo.treespot.appGuide.place.modifier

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

internal class PlaceModifiersViewModel(
    private val categoryRepository: CategoryRepository,
    modifierRepository: ModifierRepresentationRepository
) : ModifiersViewModel(modifierRepository) {
    private val mutableViewStateData = MediatorLiveData<ModifierViewState>()
    val viewStateData: LiveData<ModifierViewState> = mutableViewStateData

    private val mutableResultData = MutableLiveData<ModifierViewResult>()

    /**
     * Completed at most once by getCategories. Later calls and resetCategories await this same
     * list, so checked flags set on its items are seen by every caller.
     */
    private val categories = CompletableDeferred<List<CategoryHierarchyParent>>()

    override fun getCategoryType(): CategoryType {
        return CategoryType.PLACE
    }

    init {
        // Starts from an empty ModifierViewState and passes each value of mutableResultData,
        // together with the last state, to mapToViewState.
        mutableViewStateData.scanMap(
            ModifierViewState(),
            source = mutableResultData,
            mapper = ::mapToViewState
        )
    }

    private fun mapToViewState(
        lastState: ModifierViewState,
        result: ModifierViewResult
    ): ModifierViewState = result.toViewState(lastState)

    override fun onModifiersLoaded(
        representations: List<ModifierViewRepresentation>,
        modifiers: List<ItemModifier>
    ) {
        // postValue lets this callback run off the main thread. The modifiers argument is ignored;
        // only the representations reach the state.
        mutableResultData.postValue(ModifierViewResult.Loaded(representations))
    }

    override fun clearModifiers(defaultModifiers: List<ItemModifier>) {
        // Assigning value directly must happen on the main thread, unlike the postValue call in
        // onModifiersLoaded.
        mutableResultData.value = ModifierViewResult.ResetToDefault(defaultModifiers)
    }

    suspend fun getCategories(): List<CategoryHierarchyParent> {
        // If a concurrent call has already completed the deferred, complete returns false and the
        // first list is kept.
        if (!categories.isCompleted) {
            val categoryHierarchy = categoryRepository.getCategories(getCategoryType())
            when (categoryHierarchy) {
                is CategoryHierarchy.Single -> TODO()
                is CategoryHierarchy.Double -> categories.complete(categoryHierarchy.categories.map {
                    CategoryHierarchyParent(
                        it,
                        children = it.children
                    )
                })
            }
        }

        return categories.await()
    }

    fun resetCategories() {
        // Suspends until getCategories completes the deferred. A call made before any load leaves
        // the coroutine waiting rather than failing.
        launch {
            categories.await().forEach { parent ->
                parent.isChecked = true
                parent.children.forEach { child ->
                    child.isChecked = true
                }
            }
        }
    }
}

package pl.norririo.treespot.guideCommon.modifier

import kotlinx.coroutines.launch
import pl.norririo.library.mvvm.architecture.viewModel.BaseCoroutineViewModel
import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierRepresentationRepository
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

/**
 * The view model of a list's modifier screen. snapshot keeps the modifiers the screen started
 * with.
 */
abstract class ModifiersViewModel(
    private val modifierRepository: ModifierRepresentationRepository
) : BaseCoroutineViewModel() {

    var snapshot: List<ItemModifier> = emptyList()

    abstract fun getCategoryType(): CategoryType

    abstract fun onModifiersLoaded(representations: List<ModifierViewRepresentation>, modifiers: List<ItemModifier>)

    abstract fun clearModifiers(defaultModifiers: List<ItemModifier>)

    /**
     * Loads what the screen shows for these modifiers, then hands it to onModifiersLoaded.
     */
    fun loadForModifiers(modifiers: List<ItemModifier>) {
        launch {
            onModifiersLoaded(modifierRepository.getRepresentations(getCategoryType(), modifiers), modifiers)
        }
    }
}

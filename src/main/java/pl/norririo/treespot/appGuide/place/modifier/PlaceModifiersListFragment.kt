/*
 * Lets the user pick a sort order and categories for the place list, then returns the result to
 * that list. A PlaceModifiersViewModel emits view state, and renderViewState rebuilds the sort
 * options and one of two category views from it. On confirm, gatherModifiers reads those widgets
 * back into ItemModifiers and hands them to PlaceListViewModel before leaving the screen. The
 * isCategorySingle flag, set during rendering, decides which category view gatherModifiers reads.
 * Both view models come from the navigation graph's store, so the list screen and this fragment
 * share the same instances.
 */
package pl.norririo.treespot.appGuide.place.modifier

import android.os.Bundle
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appCategories.CategoryHierarchyList
import pl.norririo.treespot.appCategories.viewHolder.checkable.CheckableCategoryHierarchyViewHolderManager
import pl.norririo.treespot.appGuide.base.ModifiersFragment
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewState
import pl.norririo.treespot.appGuide.place.list.view.PlaceListViewModel
import pl.norririo.treespot.appGuideUi.categoryHierarchy.single.CategorySingleHierarchyView
import pl.norririo.treespot.appGuideUi.checkableText.CheckableText
import pl.norririo.treespot.appGuideUi.checkableText.CheckableTextGroup
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

class PlaceModifiersListFragment :
    ModifiersFragment(R.layout.fragment_place_modifiers) {

    // Both view models are scoped to the feature_places navigation graph
    private val placeModifiersViewModel: PlaceModifiersViewModel by createViewModelLazy(
        PlaceModifiersViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_places).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    /**
     * Holds the list's current and default modifiers and receives the confirmed modifiers.
     */
    private val placeListViewModel: PlaceListViewModel by createViewModelLazy(
        PlaceListViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_places).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )
    /**
     * Set by renderCategoryView and read by gatherModifiers. If confirm is pressed before any
     * category state has rendered, it keeps its initial true, and the single-hierarchy view is
     * read.
     */
    private var isCategorySingle: Boolean = true


    override fun loadForModifiers(modifiersToLoad: List<ItemModifier>) {
        placeModifiersViewModel.loadForModifiers(modifiersToLoad)
    }

    /**
     * The snapshot lives in the graph-scoped view model, so it outlives this fragment's view while
     * the graph stays on the back stack.
     */
    override fun getSnapshot(): List<ItemModifier> = placeModifiersViewModel.snapshot

    override fun saveSnapshot(snapshot: List<ItemModifier>) {
        placeModifiersViewModel.snapshot = snapshot
    }

    /**
     * Defaults are the list's current modifiers. The clear button instead uses the list's
     * defaultModifiers.
     */
    override fun getDefaults(): List<ItemModifier> = placeListViewModel.currentModifiers

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Each emitted state fully rebuilds the sort group and category views. Observation is tied
        // to the view lifecycle, so a recreated view re-renders from the latest state.
        placeModifiersViewModel.viewStateData.observeSkipNull(viewLifecycleOwner, ::renderViewState)

        // The double list gets its view-holder manager here, once per view, before
        // renderCategories can reach it.
        requireView()
            .findViewById<CategoryHierarchyList>(R.id.place_double_categories_layout)
            .initialize(CheckableCategoryHierarchyViewHolderManager(layoutInflater))
        requireView().findViewById<MaterialButton>(R.id.place_modifiers_confirm)
            .onClick {
                // Modifiers are delivered to the list view model before the pop, so the list
                // screen already has them when it returns.
                placeListViewModel.loadWithModifiers(gatherModifiers())
                findNavController().popBackStack()
            }

        requireView().findViewById<MaterialButton>(R.id.place_modifiers_clear_button)
            .onClick {
                // Clearing resets the modifiers to the list's defaults and then resets the
                // categories separately.
                placeModifiersViewModel.clearModifiers(placeListViewModel.defaultModifiers)
                placeModifiersViewModel.resetCategories()
            }


    }

    /**
     * The result always holds two entries, the category modifier first and the sort modifier
     * second. If no sort option is checked, or the checked tag is not an ItemModifier, sorting
     * falls back to Weight(false).
     */
    override fun gatherModifiers(): ArrayList<ItemModifier> {
        val modifiersList = ArrayList<ItemModifier>()
        val selectedSortModifier = requireView().findViewById<CheckableTextGroup>(R.id.place_modifiers_sort_layout)
            .checked
            ?.tag as? ItemModifier ?: ItemModifier.Sort.Weight(false)

        // For example, after a Double hierarchy has rendered, isCategorySingle is false, and the
        // selection comes from the double list's gatherSelected.
        val selectedCategories: List<Category.Child> = if (isCategorySingle) {
            requireView().findViewById<CategorySingleHierarchyView>(R.id.place_single_categories_layout)
                .checkedCategories
        } else {
            requireView().findViewById<CategoryHierarchyList>(R.id.place_double_categories_layout)
                .gatherSelected()
        }

        modifiersList.add(ItemModifier.Category(selectedCategories))
        modifiersList.add(selectedSortModifier)

        return modifiersList
    }

    private fun renderViewState(modifierViewState: ModifierViewState) {
        // Every render re-adds all sort options, so the group must be emptied first to avoid
        // duplicates.
        requireView().findViewById<CheckableTextGroup>(R.id.place_modifiers_sort_layout)
            .removeAllViews()
        for (modifierView in modifierViewState.modifiers) {
            when (modifierView) {
                is ModifierViewRepresentation.Category -> renderCategoryView(modifierView)
                is ModifierViewRepresentation.Simple -> renderSimpleView(modifierView)
            }
        }
        // The confirm button is shown only once a state has been rendered.
        requireView().findViewById<MaterialButton>(R.id.place_modifiers_confirm)
            .showView()
    }

    private fun renderCategoryView(categoryView: ModifierViewRepresentation.Category) {
        // The single view is emptied for every category representation, including a Double one, so
        // stale single entries never linger.
        requireView().findViewById<CategorySingleHierarchyView>(R.id.place_single_categories_layout)
            .removeAllViews()
        when (val categoryHierarchy = categoryView.categoryHierarchy) {
            is CategoryHierarchy.Single -> {
                isCategorySingle = true
                renderSingleHierarchy(categoryHierarchy, categoryView.selectedCategories)
            }
            is CategoryHierarchy.Double -> {
                isCategorySingle = false
                // Categories for the double list come from the view model inside a coroutine, not
                // from categoryView, and are rendered in a coroutine tied to the view lifecycle.
                viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                    requireView().findViewById<CategoryHierarchyList>(R.id.place_double_categories_layout)
                        .renderCategories(placeModifiersViewModel.getCategories())
                }
            }
        }
    }

    private fun renderSingleHierarchy(
        categoryHierarchy: CategoryHierarchy.Single,
        selectedCategories: List<Category.Child>
    ) {
        addToFilterView(
            categoryHierarchy,
            selectedCategories
        )
    }

    private fun renderSimpleView(simpleView: ModifierViewRepresentation.Simple) {
        when (val modifier = simpleView.itemModifier) {
            is ItemModifier.Sort -> {
                renderSortView(simpleView, modifier)
            }
        }
    }

    private fun renderSortView(simpleView: ModifierViewRepresentation.Simple, modifier: ItemModifier.Sort) {
        // All four sort kinds are rendered identically. Listing them keeps the when exhaustive, so
        // a new sort subtype must be handled here.
        when (modifier) {
            is ItemModifier.Sort.Name -> addSortView(simpleView)
            is ItemModifier.Sort.StartDate -> addSortView(simpleView)
            is ItemModifier.Sort.UserLocation -> addSortView(simpleView)
            is ItemModifier.Sort.Weight -> addSortView(simpleView)
        }
    }

    private fun addSortView(simpleView: ModifierViewRepresentation.Simple) {
        val checkableText =
            CheckableText(
                ContextThemeWrapper(
                    requireContext(),
                    R.style.DefaultSingleChoiceCheckableText
                ),
                null
            )
        // The view's tag carries the modifier itself, which gatherModifiers casts back when
        // building the result.
        checkableText.setText(simpleView.nameResource)
        checkableText.isChecked = simpleView.isApplied
        checkableText.tag = simpleView.itemModifier
        requireView().findViewById<CheckableTextGroup>(R.id.place_modifiers_sort_layout)
            .addView(checkableText)
    }

    private fun addToFilterView(
        categoryHierarchy: CategoryHierarchy.Single,
        selectedCategories: List<Category.Child>
    ) {
        // Only the parent's direct children are added. Each starts checked when selectedCategories
        // contains an equal child.
        categoryHierarchy.parent.children.forEach { child ->
            requireView().findViewById<CategorySingleHierarchyView>(R.id.place_single_categories_layout)
                .addCategory(child, selectedCategories.contains(child))
        }
    }
}

/*
 * Shows the trip filter and sort controls and turns the user's choices into a list of ItemModifier
 * for the trip list. Each non-null view state from TripModifiersViewModel rebuilds the sort
 * options and sets up the category, distance and duration controls. The confirm button collects
 * those controls into modifiers, hands them to TripListViewModel and pops back. Both view models
 * live in the trips navigation graph's store, so snapshots and applied modifiers outlive this
 * fragment's view. The distance and duration widgets exist only after a view state carrying them
 * has been rendered.
 */
package pl.norririo.treespot.appGuide.trip.modifier

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appCategories.CategoryHierarchyList
import pl.norririo.treespot.appCategories.viewHolder.checkable.CheckableCategoryHierarchyViewHolderManager
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.base.ModifiersFragment
import pl.norririo.treespot.appGuide.modifier.viewData.ModifierViewState
import pl.norririo.treespot.appGuide.trip.list.view.TripListViewModel
import pl.norririo.treespot.appGuideUi.categoryHierarchy.single.CategorySingleHierarchyView
import pl.norririo.treespot.appGuideUi.checkableText.CheckableText
import pl.norririo.treespot.appGuideUi.checkableText.CheckableTextGroup
import pl.norririo.treespot.appGuideUi.tripDistancePicker.ProgressRangePicker
import pl.norririo.treespot.appGuideUi.tripDistancePicker.TripDistancePickerWidget
import pl.norririo.treespot.appGuideUi.tripDurationPicker.TripDurationPickerWidget
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.category.CategoryHierarchy
import pl.norririo.treespot.guideCommon.modifier.ItemModifier
import pl.norririo.treespot.guideCommon.modifier.viewRepresentation.ModifierViewRepresentation

class TripModifiersListFragment : ModifiersFragment(R.layout.fragment_trip_modifiers) {

    // Both ViewModels are scoped to the trips navigation graph
    private val tripViewModel: TripListViewModel by createViewModelLazy(
        TripListViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trips).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    private val tripModifiersViewModel: TripModifiersViewModel by createViewModelLazy(
        TripModifiersViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trips).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    /**
     * Each of these overrides delegates to a view model, so the state they read or write survives
     * this fragment being recreated while the trips graph stays on the back stack.
     */
    override fun loadForModifiers(modifiersToLoad: List<ItemModifier>) =
        tripModifiersViewModel.loadForModifiers(modifiersToLoad)

    override fun getSnapshot(): List<ItemModifier> = tripModifiersViewModel.snapshot

    override fun saveSnapshot(snapshot: List<ItemModifier>) {
        tripModifiersViewModel.snapshot = snapshot
    }

    /**
     * Defaults here are the modifiers the trip list currently applies, unlike the clear button,
     * which resets to the trip list's defaultModifiers.
     */
    override fun getDefaults(): List<ItemModifier> = tripViewModel.currentModifiers

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Null states are skipped, and every non-null state rebuilds the controls through
        // renderViewState. Observing with viewLifecycleOwner ties the observer to this view, so
        // each new view registers its own.
        tripModifiersViewModel.viewStateData.observeSkipNull(
            viewLifecycleOwner,
            ::renderViewState
        )

        val doubleList =
            requireView().findViewById<CategoryHierarchyList>(R.id.trip_double_categories_layout)
        // The double hierarchy list needs its view holder manager before renderCategoryView asks
        // it to render categories.
        doubleList.initialize(CheckableCategoryHierarchyViewHolderManager(layoutInflater))

        requireView().findViewById<MaterialButton>(R.id.trip_modifiers_confirm).onClick {
            // The confirm button is shown only once a view state has been rendered, so the widgets
            // read by gatherModifiers have been built by then.
            val modifiers = gatherModifiers()
            tripViewModel.loadWithModifiers(modifiers)
            findNavController().popBackStack()
        }
        requireView().findViewById<MaterialButton>(R.id.trip_modifiers_clear_button).onClick {
            // Modifiers are cleared to the trip list's defaults first, then the category selection
            // is reset.
            tripModifiersViewModel.clearModifiers(tripViewModel.defaultModifiers)
            tripModifiersViewModel.resetCategories()
        }

    }

    /**
     * Chooses which category view gatherModifiers reads. It is set by every Category
     * representation rendered and starts as true.
     */
    private var isCategorySingle = true

    /**
     * Built anew whenever a matching representation is rendered, so the latest view state replaces
     * the previous widget.
     */
    private lateinit var distancePickerWidget: TripDistancePickerWidget
    private lateinit var durationPickerWidget: TripDurationPickerWidget

    /**
     * The result is ordered as distance, duration, category, then sort. Distance and duration are
     * added only when moved off their defaults. Category and sort are always present, even with an
     * empty category list. For example, if only distance changed and nothing is ticked, it returns
     * [distance, Category([]), Sort.Weight(false)].
     */
    override fun gatherModifiers(): ArrayList<ItemModifier> {
        val modifiers = arrayListOf<ItemModifier>()
        // Falls back to Sort.Weight(false) when no sort option is checked or the checked view's tag
        // is not an ItemModifier.
        val checkedSort =
            requireView().findViewById<CheckableTextGroup>(R.id.trip_modifiers_sort_layout)
                .checked?.tag as? ItemModifier ?: ItemModifier.Sort.Weight(false)
        val checkedCategories = if (isCategorySingle) {
            requireView().findViewById<CategorySingleHierarchyView>(R.id.trip_single_categories_layout)
                .checkedCategories
        } else {
            requireView().findViewById<CategoryHierarchyList>(R.id.trip_double_categories_layout)
                .gatherSelected()
        }
        if (!distancePickerWidget.isDefault()) {
            modifiers.add(distancePickerWidget.getItemModifier())
        }
        if (!durationPickerWidget.isDefault()) {
            modifiers.add(durationPickerWidget.getItemModifier())
        }
        modifiers.add(ItemModifier.Category(checkedCategories))
        modifiers.add(checkedSort)
        return modifiers
    }

    private fun renderViewState(viewState: ModifierViewState) {
        // The sort group is emptied before the new state is rendered, otherwise each state would
        // append a second copy of the sort options.
        requireView().findViewById<CheckableTextGroup>(R.id.trip_modifiers_sort_layout)
            .removeAllViews()
        viewState.modifiers.forEach { viewRepresentation ->
            when (viewRepresentation) {
                is ModifierViewRepresentation.Simple -> renderSimpleView(viewRepresentation)
                is ModifierViewRepresentation.Category -> renderCategoryView(viewRepresentation)
                is ModifierViewRepresentation.TripDistance -> renderTripDistanceView(viewRepresentation)
                is ModifierViewRepresentation.TripDuration -> renderTripDurationView(viewRepresentation)
            }
        }
        requireView().findViewById<MaterialButton>(R.id.trip_modifiers_confirm).showView()

    }

    private fun renderTripDistanceView(distance: ModifierViewRepresentation.TripDistance) {
        distancePickerWidget = TripDistancePickerWidget(
            progressRangePicker = requireView().findViewById<ProgressRangePicker>(R.id.trip_range_picker),
            labelText = requireView().findViewById<TextView>(R.id.trip_range_picker_label),
            distance = distance
        )
    }

    private fun renderTripDurationView(duration: ModifierViewRepresentation.TripDuration) {
        durationPickerWidget = TripDurationPickerWidget(
            progressPicker = requireView().findViewById<ProgressRangePicker>(R.id.trip_duration_picker),
            progressText = requireView().findViewById<TextView>(R.id.trip_duration_picker_label),
            durationRepresentation = duration
        )
    }

    private fun renderCategoryView(categoryView: ModifierViewRepresentation.Category) {
        requireView().findViewById<TextView>(R.id.trip_modifiers_categories_label).showView()
        // The single hierarchy view is emptied for the same reason before it is refilled. The
        // double list instead receives a full category list in renderCategories.
        requireView().findViewById<CategorySingleHierarchyView>(R.id.trip_single_categories_layout)
            .removeAllViews()
        when (val categoryHierarchy = categoryView.categoryHierarchy) {
            is CategoryHierarchy.Single -> {
                isCategorySingle = true
                renderSingleHierarchy(categoryHierarchy, categoryView.selectedCategories)
            }
            is CategoryHierarchy.Double -> {
                isCategorySingle = false
                // Categories for the double hierarchy are fetched in a coroutine on the view's
                // lifecycle scope, so the work is cancelled if the view is destroyed first.
                viewLifecycleOwner.lifecycleScope.launchWhenCreated {
                    requireView().findViewById<CategoryHierarchyList>(R.id.trip_double_categories_layout)
                        .renderCategories(tripModifiersViewModel.getCategories())
                }
            }
        }
    }

    private fun renderSingleHierarchy(
        categoryHierarchy: CategoryHierarchy.Single,
        selectedCategories: List<Category.Child>
    ) {
        addToFilterView(categoryHierarchy, selectedCategories)
    }

    private fun renderSimpleView(simpleView: ModifierViewRepresentation.Simple) {
        // Only Sort modifiers have a view; any other Simple modifier renders nothing.
        when (simpleView.itemModifier) {
            is ItemModifier.Sort -> renderSortView(simpleView)
        }
    }

    private fun renderSortView(sortView: ModifierViewRepresentation.Simple) {
        addSortView(sortView)
    }

    /**
     * The button's tag stores the ItemModifier, and gatherModifiers reads it back from the checked
     * view. Its initial check state follows isApplied.
     */
    private fun addSortView(sortView: ModifierViewRepresentation.Simple) {
        val checkableText = CheckableText(
            ContextThemeWrapper(requireContext(), R.style.DefaultSingleChoiceCheckableText),
            null
        ).apply {
            setText(sortView.nameResource)
            isChecked = sortView.isApplied
            tag = sortView.itemModifier
        }
        requireView().findViewById<CheckableTextGroup>(R.id.trip_modifiers_sort_layout)
            .addView(checkableText)
    }

    private fun addToFilterView(
        categoryHierarchy: CategoryHierarchy.Single,
        selectedCategories: List<Category.Child>
    ) {
        // Only the parent's direct children are added. Each one starts checked when it is in
        // selectedCategories, with membership decided by equals.
        categoryHierarchy.parent.children.forEach { category ->
            requireView().findViewById<CategorySingleHierarchyView>(R.id.trip_single_categories_layout)
                .addCategory(category, selectedCategories.contains(category))
        }
    }
}

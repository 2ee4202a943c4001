/*
 * Shows one trip's content and forwards navigation and place taps. The view model belongs to the
 * navigation graph entry R.id.feature_trip_detail, so other fragments in that graph share the same
 * TripContentViewModel. renderContent redraws the whole sheet from each TripContent, and
 * resolveEffect turns one-off effects into port calls, a scroll or a toast.
 */
package pl.norririo.treespot.appGuide.trip.detail.content

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import pl.norririo.library.android_utils_library.ParentFragmentDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.photopager.PagerBuilder
import pl.norririo.library.units.duration.toStringMinute
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.setVisibilityBoolean
import pl.norririo.library.view_utils_library.toast
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.place.onTrip.OnTripPlaceViewHolderManager
import pl.norririo.treespot.appGuide.trip.detail.content.TripContentViewModel.TripContent
import pl.norririo.treespot.appGuide.trip.detail.content.TripContentViewModel.TripContentViewEffect
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory
import pl.norririo.treespot.guideCommon.place.list.PlaceList

/**
 * The body of the trip detail sheet: name, length and time, navigate buttons, photos, description
 * and the trip's places. A direct child of TripDetailFeatureFragment, whose port it calls.
 */
class TripContentFragment : Fragment(R.layout.fragment_trip_content_appguide) {

    private val tripDetailPort: TripDetailPort by ParentFragmentDelegate()

    /**
     * Scoped to the back stack entry of that graph, so the view model outlives this fragment's
     * view; getViewModelStoreOwner throws if the graph is not on the back stack when this is first
     * read.
     */
    private val viewModel: TripContentViewModel by createViewModelLazy(
        TripContentViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trip_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is set up once per view; renderContent only submits new items to it.
        view.findViewById<PlaceList>(R.id.trip_content_places).apply {
            initialize(OnTripPlaceViewHolderManager(), LinearLayoutManager(requireContext()))
            onRowClickedListener { tripDetailPort.startPlaceDetail(it.id) }
        }
        // The buttons only notify the view model, which answers with effects handled in
        // resolveEffect, for example a toast when location permission is missing.
        view.findViewById<View>(R.id.trip_content_navigate).onClick { viewModel.onNavigateOnTripClicked() }
        view.findViewById<View>(R.id.trip_content_navigate_google).onClick { viewModel.onNavigateByGoogleClicked() }
        // Observed with viewLifecycleOwner, so the callbacks stop when the view is destroyed and
        // requireView in them finds a view.
        viewModel.contentData.observeSkipNull(viewLifecycleOwner, ::renderContent)
        viewModel.effectData.observeEvent(viewLifecycleOwner, ::resolveEffect)
    }

    private fun renderContent(content: TripContent) {
        val view = requireView()
        view.findViewById<TextView>(R.id.trip_content_name).text = content.trip.name
        view.findViewById<TextView>(R.id.trip_content_attributes).text =
            "${content.trip.distance.toStringKmMetres()} · ${content.trip.duration.toStringMinute()}"
        view.findViewById<View>(R.id.trip_content_favourite).setVisibilityBoolean(content.isFavourite)
        content.description.loadToTextView(view.findViewById(R.id.trip_content_description))
        view.findViewById<View>(R.id.trip_content_places_label).setVisibilityBoolean(content.places.isNotEmpty())
        // Each render replaces the whole list with a mutable copy of the trip's places.
        view.findViewById<PlaceList>(R.id.trip_content_places).submitList(content.places.toMutableList())

        view.findViewById<View>(R.id.trip_content_photo_pager_container).setVisibilityBoolean(content.photos.isNotEmpty())
        // A new pager is built on every render that has photos; without photos the container is
        // hidden, but any pager already in it stays there.
        if (content.photos.isNotEmpty()) {
            val pager = PagerBuilder().setPlaceholder(R.drawable.no_photo).setScrollable(true, 5000L).build()
            pager.load(content.photos)
            // replace, not add, so repeated renders keep one pager in the container; the
            // transaction is committed asynchronously.
            childFragmentManager.beginTransaction().replace(R.id.trip_content_photo_pager_container, pager).commit()
        }
    }

    private fun resolveEffect(effect: TripContentViewEffect) {
        when (effect) {
            // Jumps straight to the top without animation.
            TripContentViewEffect.ScrollUp -> requireView().findViewById<NestedScrollView>(R.id.trip_content_scroll).scrollTo(0, 0)
            TripContentViewEffect.NavigateOnTrip -> tripDetailPort.navigateOnTrip()
            TripContentViewEffect.NavigateByGoogle -> tripDetailPort.navigateByGoogle()
            // Only a short toast; nothing else happens on the screen.
            TripContentViewEffect.NoLocationPermission -> toast(getString(R.string.location_permission_denied))
        }
    }
}

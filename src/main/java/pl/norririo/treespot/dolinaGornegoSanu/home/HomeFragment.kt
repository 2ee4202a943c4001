/*
 * Runs the home screen: a global search box, a bottom panel whose arrow turns as the panel slides,
 * a panorama preview and shortcut buttons, all leading to screens through the navigation that the
 * host activity provides. All wiring happens in onViewStateRestored. Typed queries go through
 * viewModel.getResult, and the results go back to the search view. The panoramaDetail observer
 * loads a picture into the VR view. One-off panoramaEffect events show a toast or open the
 * panorama detail. viewModel.load() is called last, after every observer is registered.
 */
package pl.norririo.treespot.dolinaGornegoSanu.home

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.vr.sdk.widgets.pano.VrPanoramaView
import kotlinx.android.synthetic.main.fragment_home.view.*
import kotlinx.coroutines.flow.collect
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import pl.norririo.library.android_utils_library.ParentActivityDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.photo_utils_library.Photo
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.library.view_utils_library.toast
import pl.norririo.library.view_utils_library.views.bottomSheet.bottomSheetBehavior
import pl.norririo.treespot.application_core.app.AppNavigation
import pl.norririo.treespot.application_core.app.AppNavigationProvider
import pl.norririo.treespot.application_core.screenSearch.SearchResultScreen
import pl.norririo.treespot.coretreespotbridge.multimedia.ImageSize
import pl.norririo.treespot.coretreespotbridge.multimedia.UrlProvider
import pl.norririo.treespot.dolinaGornegoSanu.R
import pl.norririo.treespot.dolinaGornegoSanu.home.shortcuts.ShortcutsPort
import pl.norririo.treespot.guideCommon.search.result.SearchResultArticle
import pl.norririo.treespot.guideCommon.search.result.SearchResultPlace
import pl.norririo.treespot.guideCommon.search.result.SearchResultTrip

class HomeFragment : Fragment(R.layout.fragment_home), ShortcutsPort {

	/**
	 * Looked up from the host activity, so the fragment must be attached to an activity that
	 * implements AppNavigationProvider before navigation is read.
	 */
	private val appNavigationProvider: AppNavigationProvider by ParentActivityDelegate()
	/**
	 * Koin's sharedViewModel scopes this to the host activity, so other fragments of that activity
	 * get the same instance.
	 */
	internal val viewModel: HomeViewModel by sharedViewModel()

	/**
	 * Read on every access rather than cached, so it always reflects the provider's current
	 * navigation.
	 */
	private val navigation: AppNavigation
		get() = appNavigationProvider.appNavigation

	/**
	 * Every observer here is tied to viewLifecycleOwner, so when the view is recreated the
	 * observers are registered again and the old ones are dropped.
	 */
	override fun onViewStateRestored(savedInstanceState: Bundle?) {
		super.onViewStateRestored(savedInstanceState)
		setupSearch()
		setupArrowAnimation()

		requireView().panorama_view?.apply {

			// The widget's own buttons are turned off; taps are taken by panorama_clickable_mask
			// instead.
			setInfoButtonEnabled(false)
			setFullscreenButtonEnabled(false)
			setStereoModeButtonEnabled(false)
		}

		viewModel.panoramaDetail.observeSkipNull(viewLifecycleOwner) {

			if (it != null) {
				// A null bitmap means the picture could not be fetched or decoded. The error image
				// is then shown and the tap mask hidden, so taps cannot open a panorama without an
				// image. The download ends with the view that shows it.
				viewLifecycleOwner.lifecycleScope.launchWhenCreated {
					Photo.Url(UrlProvider.getItemPictureUrl(it.id, ImageSize.XXLARGE))
							.get(requireContext())
							?.also { bitmap ->
								requireView().panorama_view.loadImageFromBitmap(bitmap, VrPanoramaView.Options())
								requireView().panorama_error_img.hideView()
								requireView().panorama_clickable_mask.showView()
								requireView().panorama_clickable_mask.setOnClickListener { _ -> viewModel.openPanoramaDetail(it.id) }
							}
							?: kotlin.run {
								requireView().panorama_error_img.showView()
								requireView().panorama_clickable_mask.hideView()
							}
				}
			} else {

				requireView().panorama_error_img.showView()
				requireView().panorama_clickable_mask.hideView()
			}
		}

		viewModel.panoramaEffect.observeEvent(viewLifecycleOwner) {
			when (it) {
				// Uses the nullable context, so no toast is shown and nothing throws if the
				// fragment is detached when the event arrives.
				PanoramaEffect.CannotOpenPanorama -> context?.toast(R.string.error_occurred)
				is PanoramaEffect.OpenDetail -> navigation.openPanoramaDetail(it.itemId)
			}
		}

		viewModel.load()
	}

	private fun setupArrowAnimation() {
		// Posted so the root has been laid out; before layout its width reads 0.
		requireView().home_fragment_root.post {
			val panelWidth = requireView().home_fragment_root.width.toFloat()
			// arrow offset is a fixed fraction of the root width
			val margin = panelWidth * 0.163
			requireView().scroll_arrow.apply {

				val lp = layoutParams as ViewGroup.MarginLayoutParams
				// For example, a root 1080 px wide gives 1080 × 0.163 = 176.04, so the left margin
				// is 176 px.
				lp.leftMargin = margin.toInt()
				layoutParams = lp
			}
		}

		val behavior = requireView().bottom_panel.bottomSheetBehavior
		behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
			override fun onStateChanged(bottomSheet: View, newState: Int) = Unit

			override fun onSlide(bottomSheet: View, slideOffset: Float) {

				// slideOffset 0 (collapsed) gives 180°, 1 (expanded) gives 0°, and 0.5 gives 90°,
				// matching setButtonRotation at both ends.
				requireView().scroll_arrow.apply { rotation = 180 * (1f - slideOffset) }
			}
		})
		// onSlide fires only while the panel moves, so the starting angle is set here from the
		// current state.
		setButtonRotation(behavior.state)
	}

	private fun setButtonRotation(state: Int) {
		requireView().scroll_arrow.apply {
			// Only the collapsed state points the arrow at 180°; every other state, such as
			// expanded or dragging, leaves it at 0°.
			rotation = when (state) {
				BottomSheetBehavior.STATE_COLLAPSED -> 180f
				else -> 0f
			}
		}
	}

	private fun setupSearch() {
		viewLifecycleOwner.lifecycleScope.launchWhenCreated {
			// Queries are handled one at a time: each result is submitted before collect takes the
			// next query.
			requireView().home_global_search.getQueryFlow().collect {
				val result = viewModel.getResult(it)
				requireView().home_global_search.submitResults(result)
			}
		}
		// Results that name a screen open that list screen. Place, trip and article results open
		// their detail by id.
		requireView().home_global_search.onResultSelected = { result ->
			when (result) {
				is SearchResultScreen -> {
					when (result) {
						is SearchResultScreen.Places -> navigation.openPlaces()
						is SearchResultScreen.Articles -> navigation.openArticles()
						is SearchResultScreen.Settings -> navigation.openSettings()
						is SearchResultScreen.Trips -> navigation.openTrips()
					}
				}
				is SearchResultPlace -> navigation.openPlaceDetail(result.id)
				is SearchResultTrip -> navigation.openTripDetail(result.id)
				is SearchResultArticle -> navigation.openArticleDetail(result.id)
			}
		}

		requireView().home_global_search.onQueryConfirmed = {
			toast("Query confirmed $it")
		}

		requireView().settings.onClick {
			navigation.openSettings()
		}

		requireView().search.onClick {
			// Toggles the search box; any state other than VISIBLE, including GONE or INVISIBLE,
			// shows it.
			when (requireView().home_global_search.visibility) {
				View.VISIBLE -> requireView().home_global_search.hideView()
				else -> requireView().home_global_search.showView()
			}
		}
	}

	/**
	 * The ShortcutsPort methods only forward to navigation. Some map to differently named screens:
	 * places open categories, information opens articles, and the Bieszczady shortcut opens the
	 * old map.
	 */
	override fun openMap() {

		navigation.openMap()
	}

	override fun openPlaces() {

		navigation.openCategories()
	}

	override fun openTrips() {

		navigation.openTrips()
	}

	override fun open3dModels() {

		navigation.openModels3d()
	}

	override fun openInformation() {

		navigation.openArticles()
	}

	override fun openQrCodes() {

		navigation.openQr()
	}

	override fun openWeather() {

		navigation.openWeather()
	}

	override fun open3dPanoramas() {

		navigation.openPanoramas()
	}

	override fun openBieszczadyYesterdayToday() {

		navigation.openOldMap()
	}

	override fun changeToEventsController() {

	}
}

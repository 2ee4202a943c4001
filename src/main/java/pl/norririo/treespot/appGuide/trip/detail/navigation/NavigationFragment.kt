/*
 * Shows a turn-by-turn navigation panel. It renders the live data of a NavigationViewModel shared
 * across the trip detail graph into a bottom sheet, a pager of commands and indicator dots. Map
 * actions go to NavigationPort, and the end of navigation goes to NavigationFragmentStatePort,
 * both reached through ParentFragmentDelegate. All observers and click listeners are attached in
 * onViewStateRestored and tied to viewLifecycleOwner. The text-to-speech engine is requested when
 * navigation starts, created once the system voice data check passes, and shut down when
 * navigation finishes or the fragment is destroyed.
 */
package pl.norririo.treespot.appGuide.trip.detail.navigation

import android.content.Intent
import android.os.Bundle
import android.speech.tts.TextToSpeech
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Locale
import pl.norririo.library.android_utils_library.ParentFragmentDelegate
import pl.norririo.library.mvvm.architecture.liveData.observeEvent
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationViewLibrary.NavigationPort
import pl.norririo.library.navigationViewLibrary.NavigationViewBinder
import pl.norririo.library.navigationViewLibrary.NavigationViewModel
import pl.norririo.library.navigationViewLibrary.pager.NavigationAdapter
import pl.norririo.library.navigationViewLibrary.pager.NavigationViewHolderManager
import pl.norririo.library.navigationViewLibrary.speak
import pl.norririo.library.navigationViewLibrary.viewData.NavigationStatusViewEffect
import pl.norririo.library.navigationViewLibrary.viewData.NavigationViewState
import pl.norririo.library.view_utils_library.compoundClick
import pl.norririo.library.view_utils_library.hideView
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.library.view_utils_library.showView
import pl.norririo.treespot.appGuide.R
import pl.norririo.treespot.appGuide.trip.detail.navigation.view.IndicatorView
import pl.norririo.treespot.coretreespotbridge.extensions.KoinViewModelFactory

class NavigationFragment : Fragment(R.layout.fragment_navigation) {

    /**
     * Map actions such as zoom, camera reset, reverse trip and the active commands go through this
     * port; only the end of navigation goes through the one below.
     */
    private val navigationPort: NavigationPort by ParentFragmentDelegate()
    private val navigationFragmentStatePort: NavigationFragmentStatePort by ParentFragmentDelegate()

    /**
     * Stays null until the voice data check passes, so speech text that arrives earlier is skipped
     * by the safe call instead of being spoken.
     */
    private var textToSpeech: TextToSpeech? = null

    // View model scoped to the trip detail navigation graph
    private val navigationViewModel: NavigationViewModel by createViewModelLazy(
        NavigationViewModel::class,
        { findNavController().getViewModelStoreOwner(R.id.feature_trip_detail).viewModelStore },
        { KoinViewModelFactory(null, null) }
    )

    /**
     * Created once per fragment instance and attached again to each new pager, so it outlives the
     * view it feeds.
     */
    private val adapter: NavigationAdapter = NavigationAdapter(NavigationViewHolderManager())
    /**
     * Request code that onActivityResult matches to pick out the voice data check result from
     * other activity results.
     */
    private val checkTTSData = 12302

    /**
     * Runs each time the view is rebuilt; the viewLifecycleOwner ties every observer to that view
     * and drops it with the view.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        requireView().findViewById<ViewPager2>(R.id.commands_pager).adapter = adapter

        navigationViewModel.viewStateData.observeSkipNull(viewLifecycleOwner, ::renderView)

        // The icon shows the current state, and the listener is replaced on every change so a tap
        // always asks for the opposite state.
        navigationViewModel.soundEnabledLiveData.observeSkipNull(viewLifecycleOwner) { soundEnabled ->
            if (soundEnabled) {
                requireView().findViewById<ImageView>(R.id.sound_icon).setImageResource(R.drawable.ic_volume_on)
                requireView().findViewById<View>(R.id.sound).onClick { navigationViewModel.disableSound() }
            } else {
                requireView().findViewById<ImageView>(R.id.sound_icon).setImageResource(R.drawable.ic_volume_off)
                requireView().findViewById<View>(R.id.sound).onClick { navigationViewModel.enableSound() }
            }
        }

        // True means the top panel is open: pager and indicators show, and the button offers to
        // hide them; false reverses all three.
        navigationViewModel.panelStateLiveData.observeSkipNull(viewLifecycleOwner) {
            if (it) {
                requireView().findViewById<ImageView>(R.id.hide_top_panel_icon).setImageResource(R.drawable.ic_hide)
                requireView().findViewById<TextView>(R.id.hide_top_panel).text = getString(R.string.hide_top_panel)

                requireView().findViewById<ViewPager2>(R.id.commands_pager).showView()
                requireView().findViewById<IndicatorView>(R.id.indicator_layout).showView()

                requireView().findViewById<View>(R.id.hide_top_panel).onClick { navigationViewModel.hideTopPanel() }
            } else {
                requireView().findViewById<ImageView>(R.id.hide_top_panel_icon).setImageResource(R.drawable.ic_show)
                requireView().findViewById<TextView>(R.id.hide_top_panel).text = getString(R.string.show_top_panel)

                requireView().findViewById<ViewPager2>(R.id.commands_pager).hideView()
                requireView().findViewById<IndicatorView>(R.id.indicator_layout).hideView()

                requireView().findViewById<View>(R.id.hide_top_panel).onClick { navigationViewModel.showTopPanel() }
            }
        }

        // Each emitted text is handed to the engine; with no engine yet, nothing is spoken and the
        // text is not kept.
        navigationViewModel.textToSpeechLiveData.observeSkipNull(viewLifecycleOwner) {
            textToSpeech?.speak(it, requireContext())
        }

        // Start asks for the voice data check and shows the panel. Finish shuts the engine, hides
        // everything and tells the parent in that order.
        navigationViewModel.navigationStateEvent.observeEvent(viewLifecycleOwner) {
            if (it == NavigationStatusViewEffect.NavigationStarted) {
                initTextToSpeech()
                showNavigation()
            } else if (it == NavigationStatusViewEffect.NavigationFinished) {
                releaseTextToSpeech()
                hideNavigation()
                navigationFragmentStatePort.navigationFinished()
            }
        }

        // Stopping goes through the view model; the fragment reacts only to the view model's later
        // state and events.
        requireView().findViewById<View>(R.id.close).onClick { navigationViewModel.stop() }
        // The parent gets the current navigation type, so the reversed trip can keep the chosen
        // mode of travel.
        requireView().findViewById<View>(R.id.reverse_trip).onClick { navigationPort.reverseTrip(navigationViewModel.getNavigationType()) }
        // Icon and label are grouped so that a tap on either one picks the same mode.
        arrayOf<View>(
            requireView().findViewById(R.id.image_walk),
            requireView().findViewById(R.id.text_walk)
        ).compoundClick { navigationViewModel.setNavigationType(NavigationType.FOOT) }
        arrayOf<View>(
            requireView().findViewById(R.id.image_bike),
            requireView().findViewById(R.id.text_bike)
        ).compoundClick { navigationViewModel.setNavigationType(NavigationType.BIKE) }
        arrayOf<View>(
            requireView().findViewById(R.id.image_car),
            requireView().findViewById(R.id.text_car)
        ).compoundClick { navigationViewModel.setNavigationType(NavigationType.CAR) }

        // The sheet collapses after the map action so the changed map view is not covered by the
        // panel.
        arrayOf<View>(
            requireView().findViewById(R.id.zoom_out_icon),
            requireView().findViewById(R.id.zoom_out)
        ).compoundClick {
            navigationPort.zoomOutMap()
            collapsePanel()
        }

        arrayOf<View>(
            requireView().findViewById(R.id.reset_camera_icon),
            requireView().findViewById(R.id.reset_camera)
        ).compoundClick {
            navigationPort.resetCamera()
            collapsePanel()
        }
    }

    /**
     * BottomSheetBehavior.from throws if the sliding view has no bottom sheet behavior in a
     * CoordinatorLayout, so the layout must provide one.
     */
    private fun collapsePanel() {
        val bottomSheetBehavior = BottomSheetBehavior.from<ViewGroup>(requireView().findViewById(R.id.sliding))
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * The answer comes back through onActivityResult under the checkTTSData request code.
     */
    private fun initTextToSpeech() {
        val intent = Intent()
        intent.action = TextToSpeech.Engine.ACTION_CHECK_TTS_DATA
        startActivityForResult(intent, checkTTSData)
    }

    /**
     * A passed check creates a fresh engine. Any other result opens the installer, and nothing
     * checks again afterwards, so speech stays off until the next NavigationStarted.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == checkTTSData) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                val currentLanguage = Locale.getDefault()
                // An engine from an earlier check is shut down before the new one replaces it.
                releaseTextToSpeech()
                // The language is set in the init callback, once the engine is bound; it uses the
                // default locale captured when the result arrived.
                textToSpeech = TextToSpeech(context) {
                    textToSpeech?.setLanguage(Locale.forLanguageTag(currentLanguage.toLanguageTag()))
                }
            } else {
                val intent = Intent()
                intent.action = TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA
                startActivity(intent)
            }
        }
    }

    /**
     * Nulling after shutdown makes later speak calls no-ops, and a second release does nothing.
     */
    private fun releaseTextToSpeech() {
        textToSpeech?.shutdown()
        textToSpeech = null
    }

    override fun onDestroy() {
        // Navigation may still be going when the screen is left; its engine goes with the screen.
        releaseTextToSpeech()
        super.onDestroy()
    }

    /**
     * There are three cases: navigating, finished and idle. For example, with 3 commands and the
     * panel open, the pager and 3 dots show; with 1 command the dots hide. With the panel closed,
     * visibility is left alone but the adapter still gets the new commands.
     */
    private fun renderView(viewState: NavigationViewState) {
        if (viewState.isNavigating) {
            showNavigation()
            if (viewState.commands.isNotEmpty()) {
                if (navigationViewModel.panelStateLiveData.value == true) {
                    requireView().findViewById<ViewPager2>(R.id.commands_pager).showView()

                    if (viewState.commands.size > 1) {
                        createAndShowIndicators(viewState.commands.size)
                    } else {
                        requireView().findViewById<IndicatorView>(R.id.indicator_layout).hideView()
                    }
                }

                adapter.onNewData(viewState.commands)
                adapter.notifyDataSetChanged()

                // One callback per pager: registered again, it would report each page once more.
                requireView().findViewById<ViewPager2>(R.id.commands_pager).unregisterOnPageChangeCallback(pageChangeCallback)
                requireView().findViewById<ViewPager2>(R.id.commands_pager).registerOnPageChangeCallback(pageChangeCallback)
            } else {
                requireView().findViewById<ViewPager2>(R.id.commands_pager).hideView()
                requireView().findViewById<IndicatorView>(R.id.indicator_layout).hideView()
            }
        } else if (viewState.isFinished) {
            // Finished by location: the panel stays with "End of the route" and Finish, with no commands
            requireView().findViewById<ViewPager2>(R.id.commands_pager).hideView()
            requireView().findViewById<IndicatorView>(R.id.indicator_layout).hideView()
        } else {
            hideNavigation()
        }

        // This runs in every case, so the map gets an empty list once there are no commands.
        navigationPort.setActiveCommands(viewState.commands.map { it.poi })

        // A new binder wraps the current view on each render; a state with no type falls back to
        // FOOT.
        NavigationViewBinder(requireView()).apply {
            setNavigation(viewState.isNavigating, viewState.isError, viewState.type ?: NavigationType.FOOT)
            bindDistanceToEnd(viewState.isNavigating, viewState.distanceToFinish)
            bindTimeToEnd(viewState.isNavigating, viewState.currentTimeToFinish)
            bindCurrentSpeed(viewState.isNavigating, viewState.currentSpeedKmH)
            bindInfoText(viewState.isFinished, viewState.isError, viewState.locationError)

            // Times for walk, bike and car are bound whether or not navigation is running.
            bindWalkTimeToEnd(viewState.timeToFinishWalk)
            bindBikeTimeToEnd(viewState.timeToFinishBike)
            bindCarTimeToEnd(viewState.timeToFinishCar)

        }
    }

    /**
     * Built with the fragment, so the same instance is unregistered and registered again on each
     * render. The position indexes the commands of the latest view state; with no state the port
     * gets null.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            navigationPort.onCurrentCommandSelected(navigationViewModel.viewStateData.value?.commands?.get(position)?.poi)
            requireView().findViewById<IndicatorView>(R.id.indicator_layout).select(position)
        }
    }

    /**
     * One dot is built per command, so 4 commands give 4 dots, before the layout is shown.
     */
    private fun createAndShowIndicators(size: Int) {
        requireView().findViewById<IndicatorView>(R.id.indicator_layout).create(size)
        requireView().findViewById<IndicatorView>(R.id.indicator_layout).showView()
    }

    /**
     * Called both from the start event and from every navigating render; the pager is left to
     * renderView, which shows it only when there are commands.
     */
    private fun showNavigation() {
        requireView().findViewById<CoordinatorLayout>(R.id.navigation_layout).showView()
        NavigationViewBinder(requireView()).showBottomPanel()
    }

    /**
     * Pager and indicators are hidden as well, so reopening the layout shows them only after
     * renderView finds commands again.
     */
    private fun hideNavigation() {
        requireView().findViewById<CoordinatorLayout>(R.id.navigation_layout).hideView()
        requireView().findViewById<ViewPager2>(R.id.commands_pager).hideView()
        requireView().findViewById<IndicatorView>(R.id.indicator_layout).hideView()
        NavigationViewBinder(requireView()).hideBottomPanel()
    }
}

/*
 * Runs turn-by-turn navigation along a route inside the route detail panel. It shares the
 * activity's NavigationViewModel and observes its view state, speech commands and sound flag with
 * the activity as lifecycle owner. Render starts a navigation only when none is running. The
 * hosting context must be a NavigationPort, a ViewModelStoreOwner and a LifecycleOwner. Detaching
 * the view removes its observers, shuts down speech and stops the navigation.
 */
package pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.panelViews

import android.content.Context
import android.speech.tts.TextToSpeech
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewpager2.widget.ViewPager2
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.getViewModel
import pl.norririo.library.navigationEngine.configuration.NavigationConfiguration
import pl.norririo.library.navigationEngine.landmark.Landmark
import pl.norririo.library.navigationEngine.navigation.Navigation
import pl.norririo.library.navigationEngine.navigation.NavigationType
import pl.norririo.library.navigationEngine.routing.TurnsConfiguration
import pl.norririo.library.navigationEngine.routing.generateTurns
import pl.norririo.library.navigationViewLibrary.NavigationViewBinder
import pl.norririo.library.navigationViewLibrary.NavigationViewModel
import pl.norririo.library.navigationViewLibrary.pager.NavigationAdapter
import pl.norririo.library.navigationViewLibrary.pager.NavigationViewHolderManager
import pl.norririo.library.navigationViewLibrary.speak
import pl.norririo.library.navigationViewLibrary.viewData.NavigationViewState
import pl.norririo.library.navigationViewLibrary.viewData.TextToSpeechViewEffect
import pl.norririo.library.view_utils_library.layoutInflater
import pl.norririo.library.view_utils_library.onClick
import pl.norririo.treespot.trailNetworkMap.R
import pl.norririo.treespot.trailNetworkMap.cumulative.routeDetail.navigation.NavigationPort
import pl.norririo.treespot.trailNetworkMap.mapRoute.MapRoute

internal class RouteDetailNavigationView(context: Context) :
    ConstraintLayout(context, null), RouteDetailView {

    /**
     * This runs at construction, so a context that is not a NavigationPort fails as soon as the
     * view is created.
     */
    private val port = context as NavigationPort

    /**
     * The activity's navigation view model, so the navigation outlives this view.
     */
    private val navigationViewModel = (context as ViewModelStoreOwner).getViewModel<NavigationViewModel>()
    private val adapter = NavigationAdapter(NavigationViewHolderManager())
    /**
     * The observers are kept as fields so that onDetachedFromWindow can remove exactly these
     * instances.
     */
    private val observer = Observer<NavigationViewState>(::renderNavigation)

    /**
     * The commands are spoken as on the trip's navigation panel, in the device's language.
     */
    private var textToSpeech: TextToSpeech? = null
    /**
     * A null effect, or a missing engine, is skipped.
     */
    private val speechObserver = Observer<TextToSpeechViewEffect?> { it?.let { textToSpeech?.speak(it, context) } }
    /**
     * Runs on each sound flag change, swapping the icon and setting the click handler again, so a
     * click always flips the current value; null counts as off.
     */
    private val soundObserver = Observer<Boolean?> { soundEnabled ->
        findViewById<ImageView>(R.id.sound_icon).setImageResource(if (soundEnabled == true) R.drawable.ic_volume_on else R.drawable.ic_volume_off)
        findViewById<View>(R.id.sound).onClick { if (soundEnabled == true) navigationViewModel.disableSound() else navigationViewModel.enableSound() }
    }

    init {
        layoutInflater.inflate(R.layout.route_detail_navigation_view, this, true)
        findViewById<ViewPager2>(R.id.commands_pager).adapter = adapter
        navigationViewModel.viewStateData.observe(context as LifecycleOwner, observer)
        // The init callback reads the field, because the lambda is built before the assignment,
        // and it sets the default locale once the engine is ready.
        textToSpeech = TextToSpeech(context) { textToSpeech?.language = Locale.getDefault() }
        navigationViewModel.textToSpeechLiveData.observe(context, speechObserver)
        navigationViewModel.soundEnabledLiveData.observe(context, soundObserver)
        findViewById<View>(R.id.close).onClick { port.stopNavigation() }
        // Each transport button sets its navigation type on the shared view model.
        findViewById<View>(R.id.text_walk).onClick { navigationViewModel.setNavigationType(NavigationType.FOOT) }
        findViewById<View>(R.id.text_bike).onClick { navigationViewModel.setNavigationType(NavigationType.BIKE) }
        findViewById<View>(R.id.text_car).onClick { navigationViewModel.setNavigationType(NavigationType.CAR) }
    }

    /**
     * Starts the navigation along the route, as the trip detail does along a trip, unless one runs.
     */
    override fun render(mapRoute: MapRoute) {
        if (navigationViewModel.isNavigating()) return
        // The main path's segments are joined in order into one point list. Turns are generated
        // for foot travel, and the finish landmark sits on the last point.
        val points = mapRoute.segmentsFromMainPath.map { it.points }.flatten()
        val turns = generateTurns(NavigationType.FOOT, points, TurnsConfiguration())
        navigationViewModel.start(Navigation(points, listOf(Landmark.Finish(points.last())) + turns, NavigationConfiguration()))
    }

    /**
     * The navigation ends with its panel.
     */
    override fun onDetachedFromWindow() {
        // The observers must be removed here, because they are bound to the activity's lifecycle,
        // which outlives this view.
        navigationViewModel.viewStateData.removeObserver(observer)
        navigationViewModel.textToSpeechLiveData.removeObserver(speechObserver)
        navigationViewModel.soundEnabledLiveData.removeObserver(soundObserver)
        textToSpeech?.shutdown()
        navigationViewModel.stop()
        super.onDetachedFromWindow()
    }

    private fun renderNavigation(viewState: NavigationViewState) {
        // The whole command list is replaced and the pager redrawn on every state.
        adapter.onNewData(viewState.commands)
        adapter.notifyDataSetChanged()
        // A new binder is made for each state and writes the distance and time to the finish, the
        // info text for the finish or errors, and the walk, bike and car estimates.
        NavigationViewBinder(this).apply {
            bindDistanceToEnd(viewState.isNavigating, viewState.distanceToFinish)
            bindTimeToEnd(viewState.isNavigating, viewState.currentTimeToFinish)
            bindInfoText(viewState.isFinished, viewState.isError, viewState.locationError)
            bindWalkTimeToEnd(viewState.timeToFinishWalk)
            bindBikeTimeToEnd(viewState.timeToFinishBike)
            bindCarTimeToEnd(viewState.timeToFinishCar)
        }
    }
}

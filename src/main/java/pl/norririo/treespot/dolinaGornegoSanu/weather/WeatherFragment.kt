/*
 * Shows the weather state that WeatherViewModel publishes. For loading, error or content it shows
 * the matching panel, and for content it fills in the current weather and hands the forecast rows
 * to the list adapter. Loading starts each time the view is created.
 */
package pl.norririo.treespot.dolinaGornegoSanu.weather

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.norririo.library.android_weather_library.model.global.Weather
import pl.norririo.library.lists.recyclerView.normal.SimpleListAdapter
import pl.norririo.library.lists.recyclerView.normal.SimpleViewHolderManager
import pl.norririo.library.mvvm.architecture.lce.Lce
import pl.norririo.library.mvvm.architecture.liveData.observeSkipNull
import pl.norririo.treespot.dolinaGornegoSanu.R

/**
 * The current weather and the forecast of the guide's area.
 */
class WeatherFragment : Fragment(R.layout.fragment_weather) {

    private val viewModel: WeatherViewModel by viewModel()
    /**
     * One adapter per fragment instance, kept when the view is recreated; it builds a
     * ForecastViewHolder for each row.
     */
    private val forecastAdapter = SimpleListAdapter(SimpleViewHolderManager<Weather, ForecastViewHolder> { ForecastViewHolder(it) })

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.weather_forecast).apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = forecastAdapter
        }
        // Observing with viewLifecycleOwner ties the observer to the view, so render, which calls
        // requireView, runs only while the view exists.
        viewModel.stateData.observeSkipNull(viewLifecycleOwner) { render(it) }
        // Each new view starts a new request, even when an earlier result is already held.
        viewModel.load()
    }

    /**
     * Exactly one of the three panels is visible for each state; on Loading or Error the content
     * views keep their last values but are hidden.
     */
    private fun render(state: Lce<WeatherViewState>) = requireView().apply {
        findViewById<View>(R.id.weather_loading).isVisible = state is Lce.Loading
        findViewById<View>(R.id.weather_error).isVisible = state is Lce.Error
        findViewById<View>(R.id.weather_content).isVisible = state is Lce.Content
        if (state is Lce.Content) {
            val current = state.content.current
            findViewById<ImageView>(R.id.weather_icon).setImageDrawable(current.getIcon(context))
            findViewById<TextView>(R.id.weather_temperature).text = temperatureText(current)
            findViewById<TextView>(R.id.weather_description).text = current.getDescription(context)
            findViewById<TextView>(R.id.weather_city).text = current.city
            forecastAdapter.onNewData(state.content.forecast)
        }
    }
}

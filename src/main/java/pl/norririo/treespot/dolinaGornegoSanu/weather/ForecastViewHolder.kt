/*
 * Binds one Weather into a forecast row, and formats temperatures for both these rows and the
 * weather screen.
 */
package pl.norririo.treespot.dolinaGornegoSanu.weather

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import pl.norririo.library.android_weather_library.model.global.Weather
import pl.norririo.library.lists.recyclerView.normal.BaseViewHolder
import pl.norririo.treespot.dolinaGornegoSanu.R

/**
 * One forecast row: time, icon, temperature.
 */
class ForecastViewHolder(parent: ViewGroup) :
    BaseViewHolder<Weather>(LayoutInflater.from(parent.context).inflate(R.layout.row_weather_forecast, parent, false)) {

    /**
     * The views are looked up anew on each bind, so the row layout must hold all three ids.
     */
    override fun bind(position: Int, entity: Weather) {
        itemView.apply {
            findViewById<TextView>(R.id.forecast_time).text = entity.getTimeDescription()
            findViewById<ImageView>(R.id.forecast_icon).setImageDrawable(entity.getIcon(context))
            findViewById<TextView>(R.id.forecast_temperature).text = temperatureText(entity)
        }
    }
}

/**
 * Shared with WeatherFragment; a temperature of 12 gives "12 °C".
 */
fun temperatureText(weather: Weather) = "${weather.temperature} °C"

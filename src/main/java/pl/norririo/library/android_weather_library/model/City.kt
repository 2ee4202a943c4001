/*
 * Gson-filled city record; JSON keys coord and sys map onto coordinates and citySys.
 */
package pl.norririo.library.android_weather_library.model

import com.google.gson.annotations.SerializedName

class City (

  val id: Long,
  val name: String,
  @SerializedName("coord")
  val coordinates: Coordinates,
  val country: String,
  val population: Long,
  @SerializedName("sys")
  val citySys: CitySys
)

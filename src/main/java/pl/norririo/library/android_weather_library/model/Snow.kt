package pl.norririo.library.android_weather_library.model

import com.google.gson.annotations.SerializedName

/**
 * Snow volume of the last 3 hours in mm.
 */
class Snow(
    @SerializedName("3h")
    val volume: Double
)

/*
 * Stand-in for Google Play services (play-services-maps), which these machines lack: a point on the earth in
 * degrees. The latitude is clamped to [-90, 90] and the longitude wrapped into [-180, 180).
 */
package com.google.android.gms.maps.model

import android.os.Parcel
import android.os.Parcelable

class LatLng(latitude: Double, longitude: Double) : Parcelable {

    val latitude: Double = latitude.coerceIn(-90.0, 90.0)

    val longitude: Double =
        if (longitude >= -180.0 && longitude < 180.0) longitude
        else ((longitude + 180.0) % 360.0 + 360.0) % 360.0 - 180.0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean =
        other is LatLng && other.latitude == latitude && other.longitude == longitude

    override fun hashCode(): Int = latitude.hashCode() * 31 + longitude.hashCode()

    override fun toString(): String = "lat/lng: ($latitude,$longitude)"

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LatLng> = object : Parcelable.Creator<LatLng> {
            override fun createFromParcel(source: Parcel): LatLng = LatLng(source.readDouble(), source.readDouble())

            override fun newArray(size: Int): Array<LatLng?> = arrayOfNulls(size)
        }
    }
}

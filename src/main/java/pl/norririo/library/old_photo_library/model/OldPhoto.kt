/*
 * Holds one old photo together with two map positions and a Photo, so it can be shown as a map
 * cluster item and passed between Android components as a Parcel. The cluster marker uses
 * userPosition for its coordinates and photoName for both its title and its snippet.
 */
package pl.norririo.library.old_photo_library.model

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

import library.admistad.pl.map_library.Clustering.ClusterItem

import pl.norririo.library.baseEntity.Entity
import pl.norririo.library.photo_utils_library.Photo

data class OldPhoto(
    override val id: Int,
    val photoName: String = "",
    val userPosition: LatLng,
    val photoPosition: LatLng,
    val photo:Photo,
    val showPreviewButton:Boolean = false
) : Entity<Int, Int>(id), ClusterItem, Parcelable {

    /**
     * The cluster position comes from userPosition, not photoPosition.
     */
    override val longitude: Double
        get() = userPosition.longitude

    override val latitude: Double
        get() = userPosition.latitude

    override val title: String
        get() = photoName
    override val snippet: String
        get() = photoName

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Fields are written in a fixed order that createFromParcel reads back in the same order, so
     * changing one side without the other shifts every value after it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(photoName)
        userPosition.writeToParcel(dest,0)
        photoPosition.writeToParcel(dest,0)
        dest.writeParcelable(photo,flags)
        // The Boolean is stored as an Int, 1 for true and 0 for false.
        dest.writeInt(if(showPreviewButton) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<OldPhoto> {
        override fun createFromParcel(parcel: Parcel): OldPhoto {
            // Reads id, name, the two LatLng values, the Photo and the flag in write order, and
            // any non-zero Int becomes true.
            return OldPhoto(parcel.readInt(),parcel.readString()!!,LatLng.CREATOR.createFromParcel(parcel),LatLng.CREATOR.createFromParcel(parcel),parcel.readParcelable(OldPhoto::class.java.classLoader)!!,parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<OldPhoto?> {
            return arrayOfNulls(size)
        }
    }
}

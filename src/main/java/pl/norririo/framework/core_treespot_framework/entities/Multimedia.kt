package pl.norririo.framework.core_treespot_framework.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A multimedia row of the guide database: its id, the item it belongs to and its type's value.
 */
class Multimedia(val id: Int, val itemId: Int, val type: Int) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(itemId)
        dest.writeInt(type)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Multimedia> {
            override fun createFromParcel(source: Parcel) = Multimedia(source.readInt(), source.readInt(), source.readInt())
            override fun newArray(size: Int): Array<Multimedia?> = arrayOfNulls(size)
        }
    }
}

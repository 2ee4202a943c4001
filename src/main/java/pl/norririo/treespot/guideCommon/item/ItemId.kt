/*
 * Wraps an integer raw value as an item identifier that kotlinx.serialization can serialize and
 * Android can pass through a Parcel. The parcel holds only that one Int, so writeToParcel and
 * createFromParcel must stay in step.
 */
package pl.norririo.treespot.guideCommon.item

import android.os.Parcel
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

import pl.norririo.framework.core.id.Id

@Parcelize
@Serializable
data class ItemId (
        override val rawValue: Int
) : Parcelable, Id {

    // Written by hand: the Parcelize compiler plugin does not run in this build
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(rawValue)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ItemId> {
            override fun createFromParcel(parcel: Parcel): ItemId = ItemId(parcel.readInt())

            override fun newArray(size: Int): Array<ItemId?> = arrayOfNulls(size)
        }

        /**
         * Copies the raw value of any Id, so an id of another kind becomes an ItemId with the same
         * number.
         */
        fun fromId(id: Id): ItemId = ItemId(id.rawValue)
    }
}

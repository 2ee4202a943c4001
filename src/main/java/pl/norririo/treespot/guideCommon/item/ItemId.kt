package pl.norririo.treespot.guideCommon.item

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize
import kotlinx.serialization.Serializable

import pl.norririo.framework.core.id.Id

@Parcelize
@Serializable
data class ItemId (
        override val rawValue: Int
) : Parcelable, Id {

    companion object {
        /**
         * Keeps only rawValue, so any Id implementation converts to an ItemId.
         */
        fun fromId(id: Id): ItemId = ItemId((id.rawValue))
    }
}

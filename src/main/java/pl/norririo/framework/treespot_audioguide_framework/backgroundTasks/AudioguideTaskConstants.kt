/*
 * Lists the audioguide task keys, each a ServiceTask of type LOADING_DATA, and makes them
 * Parcelable. Writing stores only the constant's name, and the nested Creator reads that name back
 * through valueOf, so the same constant is rebuilt on the other side. CREATOR is exposed as a
 * static field so the Parcelable machinery can find it.
 */
package pl.norririo.framework.treespot_audioguide_framework.backgroundTasks

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskType

enum class AudioguideTaskConstants(override val key: String, override val type: TaskType) :
    ServiceTask {

    LOAD_FROM_TRIP_TASK("loadFromTripTask", TaskType.LOADING_DATA),
    LOAD_FROM_TRIP_CATEGORY_TASK("loadFromTripCategoryTask", TaskType.LOADING_DATA),
    LOAD_FROM_CATEGORY_TASK("loadFromCategoryTask", TaskType.LOADING_DATA),
    LOAD_FROM_CATEGORIES_TASK("loadFromCategoriesTask", TaskType.LOADING_DATA),
    LOAD_FROM_PLACES_TASK("loadFromPlacesTask", TaskType.LOADING_DATA),
    LOAD_WITH_BEACON_FROM_TRIP_TASK("loadWithBeaconFromTripTask", TaskType.LOADING_DATA),
    LOAD_WITH_BEACON_FROM_PLACES_TASK("loadWithBeaconFromPlacesTask", TaskType.LOADING_DATA),
    LOAD_WITH_BEACON_FROM_CATEGORY_TASK("loadWithBeaconFromCategoryTask", TaskType.LOADING_DATA);

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Only the name is stored, so renaming a constant stops parcels written under the old name
        // from being read.
        parcel.writeString(name)
    }

    class Creator : Parcelable.Creator<AudioguideTaskConstants> {
        /**
         * A null string fails at !!, and a name with no matching constant makes valueOf throw
         * IllegalArgumentException.
         */
        override fun createFromParcel(`in`: Parcel) =
            valueOf(`in`.readString()!!)

        override fun newArray(size: Int): Array<AudioguideTaskConstants?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioguideTaskConstants> = Creator()
    }
}

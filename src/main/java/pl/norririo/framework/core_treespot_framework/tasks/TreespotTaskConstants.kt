/*
 * Fixed identities of the framework's background tasks, each with a key and a TaskType, that can
 * be sent in a Parcel. A constant is written as its enum name and read back with valueOf, so its
 * key and type travel only through that name.
 */
package pl.norririo.framework.core_treespot_framework.tasks

import android.os.Parcel
import android.os.Parcelable
import pl.norririo.framework.core.taskSystem.ServiceTask
import pl.norririo.framework.core.taskSystem.TaskType

enum class TreespotTaskConstants(override val key: String, override val type: TaskType) : ServiceTask {

    UPDATE_DATABASE_TASK("updateDatabaseTask", TaskType.LOADING_DATA),
    CREATE_NAVIGATION_ROUTER_TASK("createNavigationRouterTask", TaskType.LOADING_DATA),
    DOWNLOAD_PICTURES_TASK("downloadPicturesTask", TaskType.DOWNLOADING_FILES),
    DOWNLOAD_PANORAMA_TASK("downloadPanoramaTask", TaskType.DOWNLOADING_FILES),
    DOWNLOAD_MAP_TASK("downloadMapTask", TaskType.DOWNLOADING_FILES),
    DOWNLOAD_AUDIO_TASK("downloadAudioTask", TaskType.DOWNLOADING_FILES),
    CREATE_ROUTER_TASK("createRouterTask", TaskType.LOADING_DATA),
    EXTRACT_GPX_FROM_ASSETS_TASK("extractGpxFromAssetsTask", TaskType.LOADING_DATA),
    EXTRACT_AUDIO_FROM_ASSETS_TASK("extractAudioFromAssetsTask", TaskType.LOADING_DATA),
    DOWNLOAD_GPX_TASK("downloadGpxTask", TaskType.DOWNLOADING_FILES),
    DOWNLOAD_PAGE_IMAGES_TASK("downloadPageImagesTask", TaskType.DOWNLOADING_FILES);

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    class Creator : Parcelable.Creator<TreespotTaskConstants> {
        /**
         * Throws when the parcel holds no string (the !!) or holds a name that matches no constant
         * (valueOf).
         */
        override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)

        override fun newArray(size: Int): Array<TreespotTaskConstants?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Android looks for a Parcelable's creator in a static field named CREATOR; JvmField turns
         * the companion property into that field.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<TreespotTaskConstants> = Creator()
    }
}

package pl.norririo.framework.treespot_database

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import pl.norririo.framework.core_database.databaseManager.AbstractDatabaseManager
import pl.norririo.framework.core_database.updater.models.UpdateModel
import pl.norririo.framework.core_database.updater.models.UpdateTimeModel
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.http.GET

/**
 * The guide database. The data server answers GET api/update-time with {"updateTime": millis} and
 * GET api/data with the tables ([{"table": ..., "rows": [...]}, ...]); the data is downloaded when
 * the server's time differs from the time of the saved data.
 */
object TreespotDatabaseManager : AbstractDatabaseManager(CoroutineScope(SupervisorJob() + Dispatchers.IO)) {

    private interface DataApi {
        @GET("api/update-time")
        fun getUpdateTime(): Call<UpdateTimeModel>

        @GET("api/data")
        fun getData(): Call<List<UpdateModel>>
    }

    override fun fetchUpdateTime(retrofit: Retrofit): Call<UpdateTimeModel> =
        retrofit.create(DataApi::class.java).getUpdateTime()

    override fun fetchData(retrofit: Retrofit): Call<List<UpdateModel>> =
        retrofit.create(DataApi::class.java).getData()

    override fun saveUpdateTime(updateTimeModel: UpdateTimeModel) {
        memory.lastModifiedTime = updateTimeModel.updateTime
    }

    override fun compareTime(remoteData: UpdateTimeModel): Boolean =
        remoteData.updateTime != memory.lastModifiedTime

    /**
     * Opens the updated database anew, which tells the listeners of eventsFlow (DatabasePopulated)
     * to read it again.
     */
    override fun notifyDatabaseUpdated() {
        createDatabase()
    }
}

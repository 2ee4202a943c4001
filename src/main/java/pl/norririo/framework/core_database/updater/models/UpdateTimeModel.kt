package pl.norririo.framework.core_database.updater.models

import com.squareup.moshi.JsonClass

/**
 * The data server's time of its current data, in epoch milliseconds: {"updateTime": 1700000000000}.
 */
@JsonClass(generateAdapter = true)
data class UpdateTimeModel(val updateTime: Long)

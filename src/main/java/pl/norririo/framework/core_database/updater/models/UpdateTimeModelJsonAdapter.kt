/*
 * Reads and writes the one-field updateTime object, skipping any other keys when reading and
 * failing when updateTime is absent.
 */
package pl.norririo.framework.core_database.updater.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * The adapter Moshi looks up for @JsonClass(generateAdapter = true), written by hand (the build has
 * no annotation processing).
 */
class UpdateTimeModelJsonAdapter : JsonAdapter<UpdateTimeModel>() {

    override fun fromJson(reader: JsonReader): UpdateTimeModel {
        var updateTime: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.nextName()) {
                "updateTime" -> updateTime = reader.nextLong()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        return UpdateTimeModel(updateTime ?: throw JsonDataException("updateTime missing at ${reader.path}"))
    }

    override fun toJson(writer: JsonWriter, value: UpdateTimeModel?) {
        writer.beginObject()
        // A null model still opens and closes an object here, because value?.updateTime is just
        // null.
        writer.name("updateTime").value(value?.updateTime)
        writer.endObject()
    }
}

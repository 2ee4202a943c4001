/*
 * Turns AppReview into a JSON object with the fields appId, appVersion, positive, email and
 * comment, and turns such an object back into an AppReview. fromJson matches names by their index
 * in options and skips unknown names. It throws JsonDataException when appId, appVersion or
 * positive is absent, while email and comment may be missing or null. toJson writes all five
 * fields, and the writer decides whether null email or comment values appear.
 */
package review.transferData

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * The adapter that Moshi looks up by name for AppReview (@JsonClass(generateAdapter = true)), so a
 * plain Moshi.Builder().build() reads and writes it without kotlin-reflect.
 */
class AppReviewJsonAdapter(@Suppress("UNUSED_PARAMETER") moshi: Moshi) : JsonAdapter<AppReview>() {

    /**
     * Each name's index here is its case number in fromJson's when, so the two must stay in the
     * same order.
     */
    private val options = JsonReader.Options.of("appId", "appVersion", "positive", "email", "comment")

    override fun fromJson(reader: JsonReader): AppReview {
        var appId: String? = null
        var appVersion: String? = null
        var positive: Boolean? = null
        var email: String? = null
        var comment: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName gives -1 for a name not in options without consuming it, which is why the
            // else branch calls skipName before skipValue.
            when (reader.selectName(options)) {
                0 -> appId = reader.nextString()
                1 -> appVersion = reader.nextString()
                2 -> positive = reader.nextBoolean()
                // A JSON null is consumed with nextNull and leaves the field null, where
                // nextString would throw.
                3 -> email = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
                4 -> comment = if (reader.peek() == JsonReader.Token.NULL) reader.nextNull() else reader.nextString()
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The required checks run after endObject, so reader.path in the message points past the
        // object.
        return AppReview(
            appId = appId ?: throw JsonDataException("Required value 'appId' missing at ${reader.path}"),
            appVersion = appVersion ?: throw JsonDataException("Required value 'appVersion' missing at ${reader.path}"),
            positive = positive ?: throw JsonDataException("Required value 'positive' missing at ${reader.path}"),
            email = email,
            comment = comment
        )
    }

    override fun toJson(writer: JsonWriter, value: AppReview?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("appId").value(value.appId)
        writer.name("appVersion").value(value.appVersion)
        writer.name("positive").value(value.positive)
        writer.name("email").value(value.email)
        writer.name("comment").value(value.comment)
        writer.endObject()
    }
}

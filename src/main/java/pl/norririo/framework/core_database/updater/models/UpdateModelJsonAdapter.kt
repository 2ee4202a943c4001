/*
 * Reads and writes UpdateModel JSON by streaming through Moshi's JsonReader and JsonWriter.
 * fromJson walks the top object, takes the table name and passes each element of the rows array to
 * readRow, which builds one ordered column map per row and types each cell by its JSON token.
 * toJson writes the same shape back, keeping table, row order and column order.
 */
package pl.norririo.framework.core_database.updater.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

/**
 * The adapter Moshi looks up for @JsonClass(generateAdapter = true), written by hand (the build has
 * no annotation processing). Whole numbers are read as Long, so ids stay integers.
 */
class UpdateModelJsonAdapter : JsonAdapter<UpdateModel>() {

    override fun fromJson(reader: JsonReader): UpdateModel {
        var table: String? = null
        val rows = mutableListOf<Map<String, Any?>>()
        reader.beginObject()
        while (reader.hasNext()) {
            // Keys other than table and rows are skipped, and a repeated rows key appends to the
            // same list.
            when (reader.nextName()) {
                "table" -> table = reader.nextString()
                "rows" -> {
                    reader.beginArray()
                    while (reader.hasNext()) rows.add(readRow(reader))
                    reader.endArray()
                }
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // A missing table fails the parse, while a missing rows key just gives an empty list.
        return UpdateModel(table ?: throw JsonDataException("table missing at ${reader.path}"), rows)
    }

    private fun readRow(reader: JsonReader): Map<String, Any?> {
        val row = linkedMapOf<String, Any?>()
        reader.beginObject()
        while (reader.hasNext()) {
            val column = reader.nextName()
            // A nested object or array as a cell value falls to the else branch and fails the
            // parse.
            row[column] = when (reader.peek()) {
                JsonReader.Token.NULL -> reader.nextNull<Any>()
                JsonReader.Token.BOOLEAN -> reader.nextBoolean()
                // Numbers are taken as text first, so 12 stays the Long 12, while 1.5 or 1e3,
                // which toLongOrNull rejects, become the Doubles 1.5 and 1000.0.
                JsonReader.Token.NUMBER -> reader.nextString().let { it.toLongOrNull() ?: it.toDouble() }
                JsonReader.Token.STRING -> reader.nextString()
                else -> throw JsonDataException("Unexpected value of $column at ${reader.path}")
            }
        }
        reader.endObject()
        return row
    }

    override fun toJson(writer: JsonWriter, value: UpdateModel?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("table").value(value.table)
        writer.name("rows").beginArray()
        value.rows.forEach { row ->
            writer.beginObject()
            row.forEach { (column, cell) ->
                writer.name(column)
                when (cell) {
                    null -> writer.nullValue()
                    is Boolean -> writer.value(cell)
                    is Number -> writer.value(cell)
                    else -> writer.value(cell.toString())
                }
            }
            writer.endObject()
        }
        writer.endArray()
        writer.endObject()
    }
}

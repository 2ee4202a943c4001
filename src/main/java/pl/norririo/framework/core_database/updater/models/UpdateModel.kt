package pl.norririo.framework.core_database.updater.models

import com.squareup.moshi.JsonClass

/**
 * The whole content of one table: {"table": "item", "rows": [{"id": 1, "type": "place", ...}, ...]}.
 * Row values are text, whole numbers (Long), fractions (Double), booleans or null.
 */
@JsonClass(generateAdapter = true)
data class UpdateModel(val table: String, val rows: List<Map<String, Any?>>)

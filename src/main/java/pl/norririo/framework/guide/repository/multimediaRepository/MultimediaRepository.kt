package pl.norririo.framework.guide.repository.multimediaRepository

import pl.norririo.framework.guide.converters.MultimediaConverter
import pl.norririo.framework.guide.entities.Multimedia
import pl.norririo.framework.guide.repository.ItemRepository
import pl.norririo.framework.treespot_database.sqlBuilder.MultimediaSqlBuilder
import pl.norririo.library.sqlbuilder.sqlBuilder.RawSql

/**
 * Multimedia of MultimediaSqlBuilder queries.
 */
class MultimediaRepository : ItemRepository<Multimedia>(MultimediaConverter()) {

    /**
     * The item's multimedia, with the columns, conditions and order of the builder, which is left
     * as it is, so one builder serves many items.
     */
    fun simpleLoadMultimedias(itemId: Int, builder: MultimediaSqlBuilder): List<Multimedia> {
        val sql = builder.buildSql()
        return simpleGetAndConvertItems(
            RawSql(
                "SELECT * FROM (${sql.sql}) WHERE id IN (SELECT multimedia.id FROM multimedia WHERE multimedia.item_id = ?)",
                sql.arguments + itemId.toString()
            )
        )
    }

    companion object {
        /**
         * Type and title (in the current language, read when asked for).
         */
        val multimediaSqlBuilder: MultimediaSqlBuilder
            get() = MultimediaSqlBuilder().withType().withTitle()
    }
}

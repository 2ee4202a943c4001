package pl.norririo.treespot.navFrameworkRepository.article

import pl.norririo.treespot.guideCommon.article.Article
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.treespotCommon.attributes.interferer.PrimitivesModifier
import pl.norririo.treespot.treespotCommon.attributes.reader.PrimitivesReader

/**
 * Reads an article from the columns of ItemSqlBuilder().withSimple().
 */
object PrimitivesArticleConverter {

    /**
     * An article keeps no attributes: modifier only reads the row, when the reader is a
     * PrimitivesModifier.
     */
    fun convert(reader: PrimitivesReader, modifier: ((PrimitivesModifier) -> Unit)?): Article {
        if (modifier != null && reader is PrimitivesModifier) modifier(reader)
        return Article(
            id = ItemId(reader.getInt("item.id")),
            name = reader.getString("item_translation.name"),
            categoryId = reader.getNullableInt("item.category_id") ?: 0,
            pictureId = reader.getInt("item.picture_id")
        )
    }
}

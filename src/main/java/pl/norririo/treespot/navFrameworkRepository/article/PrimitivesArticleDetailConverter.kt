/*
 * Assembles an ArticleDetail from one row read through a PrimitivesReader, combined with the
 * categories, multimedia and parameter values passed in at construction.
 */
package pl.norririo.treespot.navFrameworkRepository.article

import pl.norririo.treespot.guideCommon.article.ArticleDetail
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.parameter.ParameterValue
import pl.norririo.treespot.treespotCommon.attributes.reader.PrimitivesReader
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription

class PrimitivesArticleDetailConverter(val categories: List<Category.Child>,
                                       val multimediaList: List<ItemMultimedia>,
                                       val params: List<ParameterValue>) {
    fun convert(attributesReader: PrimitivesReader): ArticleDetail {
        // Read once because it also serves as the fallback for the modify date below.
        val dateAdd = attributesReader.getDate("item.date_add")
        // The article summary comes from PrimitivesArticleConverter reading the same row, with
        // null as its second argument; the parent id is wrapped as an ItemId straight from its
        // column.
        return ArticleDetail(article = PrimitivesArticleConverter.convert(attributesReader, null),
                                       description = HtmlDescription(attributesReader.getString("item_translation.description")),
                                       parentId = ItemId(attributesReader.getInt("item.parent_id")),
                                       categories = categories,
                                       multimedia = multimediaList,
                                       dateAdd = dateAdd,
                                       // Falls back to the add date when the item was never modified
                                       dateModify = attributesReader.getDate("item.date_modify") ?: dateAdd,
                                       parameters = params)
    }
}

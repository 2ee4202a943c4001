package pl.norririo.treespot.guideCommon.article

import java.util.Date
import pl.norririo.treespot.guideCommon.category.Category
import pl.norririo.treespot.guideCommon.item.ItemId
import pl.norririo.treespot.guideCommon.multimedia.ItemMultimedia
import pl.norririo.treespot.guideCommon.parameter.ParameterValue
import pl.norririo.treespot.treespotCommon.baseItem.Dated
import pl.norririo.treespot.treespotCommon.baseItem.HtmlDescription
import pl.norririo.treespot.treespotCommon.baseItem.Named

/**
 * The name is the article's.
 */
data class ArticleDetail(
    val article: Article,
    val description: HtmlDescription,
    val parentId: ItemId,
    val categories: List<Category.Child>,
    val multimedia: List<ItemMultimedia>,
    override val dateAdd: Date?,
    override val dateModify: Date?,
    val parameters: List<ParameterValue>
) : Named by article, Dated

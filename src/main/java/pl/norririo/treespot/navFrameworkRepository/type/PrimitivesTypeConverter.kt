/*
 * Reads the "item.type" string from the reader and maps it to a CategoryType with
 * CategoryType.fromString.
 */
package pl.norririo.treespot.navFrameworkRepository.type

import pl.norririo.treespot.coretreespotbridge.category.CategoryType
import pl.norririo.treespot.treespotCommon.attributes.reader.PrimitivesReader

object PrimitivesTypeConverter {
    fun convert(attributesReader: PrimitivesReader): CategoryType {
        return attributesReader.getString("item.type").let {
            CategoryType.fromString(it)
        }
    }
}

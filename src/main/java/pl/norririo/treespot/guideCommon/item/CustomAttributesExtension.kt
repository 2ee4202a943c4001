/*
 * Stores and reads typed item attributes under fixed string keys. Each put extension adds a value
 * to a PrimitivesModifier, and the matching get extension reads it back from a plain map under the
 * same key. Reads use safe casts, so a missing key or a value of another type gives null.
 */
package pl.norririo.treespot.guideCommon.item

import java.util.Date

import pl.norririo.treespot.treespotCommon.attributes.interferer.PrimitivesModifier

fun PrimitivesModifier.putPhone(phone: String) {
    add("phoneAttribute", phone)
}

fun Map<String, Any?>.getPhone(): String? {
    return this["phoneAttribute"] as? String
}

fun PrimitivesModifier.putParentId(id: ItemId) {
    add("parentIdAttribute", id)
}

fun Map<String, Any?>.getParentId(): ItemId? {
    return this["parentIdAttribute"] as? ItemId
}

fun PrimitivesModifier.putIsInPlanner(isInPlanner: Boolean) {
    add("plannerAttribute", isInPlanner)
}

/**
 * Unlike the other getters, a missing or non-Boolean value reads as false rather than null.
 */
fun Map<String, Any?>.getIsInPlanner(): Boolean {
    return (this["plannerAttribute"] as? Boolean) ?: false
}

fun PrimitivesModifier.putDateAdd(dateAdd: Date) {
    add("dateAdd", dateAdd)
}

fun Map<String, Any?>.getAddDate(): Date? {
    return this["dateAdd"] as? Date
}

fun PrimitivesModifier.putDateModify(dateModify: Date) {
    add("dateModify", dateModify)
}

fun Map<String, Any?>.getDateModify(): Date? {
    return this["dateModify"] as? Date
}

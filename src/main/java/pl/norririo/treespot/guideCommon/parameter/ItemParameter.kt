package pl.norririo.treespot.guideCommon.parameter

/**
 * A parameter that items may have, with its name in the current language; hidden ones are not
 * shown.
 */
data class ItemParameter(
    val id: Int,
    val name: String,
    val type: String,
    val unit: String,
    val groupId: Int?,
    val isHidden: Boolean
)

package pl.norririo.treespot.guideCommon.parameter

/**
 * The value of one parameter of an item, e.g. "Wysokość" 640 "m".
 */
data class ParameterValue(
    val parameter: ItemParameter,
    val value: String
)

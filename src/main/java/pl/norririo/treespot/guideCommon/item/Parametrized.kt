package pl.norririo.treespot.guideCommon.item

import pl.norririo.treespot.guideCommon.parameter.ParameterValue

/**
 * An item with parameter values (e.g. altitude, ascent).
 */
interface Parametrized {
    val params: List<ParameterValue>
}

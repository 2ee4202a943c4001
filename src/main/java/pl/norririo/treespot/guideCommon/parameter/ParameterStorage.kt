package pl.norririo.treespot.guideCommon.parameter

/**
 * The parameters that items may have, by id.
 */
interface ParameterStorage {
    suspend fun getParameters(): Map<Int, ItemParameter>
}

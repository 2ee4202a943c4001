package pl.norririo.treespot.guideCommon.segment

/**
 * The segments a StyledSegmentsRepository found.
 */
sealed class Segments {
    abstract val collection: List<StylableSegment>

    data class Styled(override val collection: List<StylableSegment>) : Segments()
}

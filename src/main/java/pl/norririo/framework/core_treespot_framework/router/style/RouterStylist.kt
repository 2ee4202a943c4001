package pl.norririo.framework.core_treespot_framework.router.style

import androidx.annotation.ColorInt
import pl.norririo.framework.core.color.ColorValue
import pl.norririo.framework.core_treespot_framework.configuration.TreespotApplication
import pl.norririo.treespot.coretreespotbridge.map.MapSegment
import pl.norririo.treespot.coretreespotbridge.router.segment.LineType
import pl.norririo.treespot.coretreespotbridge.router.segment.SegmentStyle

/**
 * How the segments drawn by the router's tiles look: the styles of each segment, in lines of
 * [width] (dp). The width is the app's trip width unless given.
 */
sealed class RouterStylist {

    abstract val width: Float

    abstract fun getStyles(segment: MapSegment): List<SegmentStyle>

    /**
     * Every segment in one colour.
     */
    class OneColorStyling(
        @ColorInt color: Int,
        override val width: Float = defaultWidth()
    ) : RouterStylist() {

        private val styles = listOf(SegmentStyle(ColorValue.Single(color), 0, LineType.NORMAL))

        override fun getStyles(segment: MapSegment): List<SegmentStyle> = styles
    }

    /**
     * Each segment in the styles given for its id; a segment without any in [defaultStyle].
     */
    class PredefinedStylist(
        private val stylesById: Map<String, List<SegmentStyle>>,
        private val defaultStyle: SegmentStyle
    ) : RouterStylist() {

        override val width: Float = defaultWidth()

        override fun getStyles(segment: MapSegment): List<SegmentStyle> =
            stylesById[segment.id]?.takeIf { it.isNotEmpty() } ?: listOf(defaultStyle)
    }

    private companion object {
        fun defaultWidth(): Float = TreespotApplication.settings.databaseSettings.routerSettings.defaultTripWidth
    }
}
